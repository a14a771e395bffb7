/*
 * Mutable bag of per-object state shared by game code; only name and the hit, collect, remove and
 * end flags are used by CustomContactListener. Fields are package-private and set directly.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GameObject {

	/**
	 * Role tag compared by CustomContactListener, e.g. "ManHead", "ManBody", "ground", "item",
	 * "BikeBody", "end".
	 */
	String name;
	boolean visible;
	boolean checkDelete;
	boolean drop;

	Image img;

	Button btn;

	Label lbl;

	float size;

	float posX,posY;
	float xStart,yStart;
	float width,height;

	String textTime;
	String textScores;
	String textUser;
	String textPlace;

	float forceX,forceY;

	int count,count2;

	int xp,yp;
	float x,y;
	int dx,dy;

	int id;

	int score;

	int cell;
	int cellPre;

	float xPre,yPre;
	float angle;
	float angleStep;

	float speed;
	float speedSpin;

	float radius;

	int frame,frames;
	int countAni;


	int countMoveMax;
	int countMove;
	int countActive;

	int number;

	int type;

	int direction;

	int rnd,rnd2;

	String dir;

	boolean active;
	boolean move,right,down,left,up;
	boolean hit;
	boolean found;
	boolean killed;
	boolean remove;
	boolean collect;
	boolean start;
	boolean end;

	boolean pressed;
	boolean connected;
	boolean selected;

	int delay;
	int pause;

	float place;

	float jump;

}
