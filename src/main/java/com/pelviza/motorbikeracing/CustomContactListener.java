package com.pelviza.motorbikeracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Callbacks run inside the Box2D world step and only set flags. Bodies are not destroyed here,
 * because Box2D forbids that during a step.
 */
public class CustomContactListener implements ContactListener {

	Fixture fixtureA;
	Fixture fixtureB;

	@Override
	public void beginContact(Contact contact) {

		fixtureA   = contact.getFixtureA();
		fixtureB   = contact.getFixtureB();
		GameObject tmp = new GameObject();
		GameObject tmp2 = new GameObject();
		// Every body's user data must be a GameObject with a non-null name, or this throws.
		tmp = ((GameObject)fixtureA.getBody().getUserData());
		tmp2 = ((GameObject)fixtureB.getBody().getUserData());

		// Box2D does not fix which fixture is A or B, so each rule is checked both ways round.
		if((tmp.name.equals("ManHead") || tmp.name.equals("ManBody")) && (tmp2.name.equals("ground"))){

			tmp.hit = true;
		}

		if((tmp2.name.equals("ManHead") || tmp2.name.equals("ManBody")) && (tmp.name.equals("ground"))){

			tmp2.hit = true;
		}

		// Only ManBody collects items. ManHead does not.
		if((tmp.name.equals("ManBody")) && (tmp2.name.equals("item"))){

			tmp.collect = true;
			tmp2.remove = true;
		}

		if((tmp2.name.equals("ManBody")) && (tmp.name.equals("item"))){

			tmp2.collect = true;
			tmp.remove = true;
		}

		if((tmp.name.equals("BikeBody")) && (tmp2.name.equals("end"))){

			tmp.end = true;
		}

		if((tmp2.name.equals("BikeBody")) && (tmp.name.equals("end"))){

			tmp2.end = true;
		}
	}

	@Override
	public void endContact(Contact contact) {

		// No flag is cleared on contact end. The flags stay set until game code resets them.
		fixtureA   = contact.getFixtureA();
		fixtureB   = contact.getFixtureB();

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}


	public void log(int input){
		Gdx.app.log("",Integer.toString(input));
	}

	public void log(float input){
		Gdx.app.log("",Float.toString(input));
	}

	public void log(String input){
		Gdx.app.log("",input);
	}

}
