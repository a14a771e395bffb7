/*
 * Turns Box2D contacts into flags on the GameObjects stored as each body's user data. Only
 * beginContact acts: rider head or body touching ground sets hit, rider body touching an item sets
 * collect on the rider and remove on the item, and bike body touching the end sets end. Each rule
 * is checked in both fixture orders, since either body can be A. This class sets these flags but
 * never clears them.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class CustomContactListener implements ContactListener {

	Fixture fixtureA;
	Fixture fixtureB;

	@Override
	public void beginContact(Contact contact) {

		fixtureA   = contact.getFixtureA();
		fixtureB   = contact.getFixtureB();
		// Every body that can collide needs a GameObject with a non-null name as user data, or the
		// cast or the name checks fail.
		GameObject objA = (GameObject)fixtureA.getBody().getUserData();
		GameObject objB = (GameObject)fixtureB.getBody().getUserData();

		if((objA.name.equals("ManHead") || objA.name.equals("ManBody")) && (objB.name.equals("ground"))){

			objA.hit = true;
		}

		if((objB.name.equals("ManHead") || objB.name.equals("ManBody")) && (objA.name.equals("ground"))){

			objB.hit = true;
		}

		if((objA.name.equals("ManBody")) && (objB.name.equals("item"))){

			objA.collect = true;
			// The item is only flagged, because Box2D does not allow bodies to be destroyed inside
			// a contact callback.
			objB.remove = true;
		}

		if((objB.name.equals("ManBody")) && (objA.name.equals("item"))){

			objB.collect = true;
			objA.remove = true;
		}

		if((objA.name.equals("BikeBody")) && (objB.name.equals("end"))){

			objA.end = true;
		}

		if((objB.name.equals("BikeBody")) && (objA.name.equals("end"))){

			objB.end = true;
		}
	}

	@Override
	public void endContact(Contact contact) {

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
