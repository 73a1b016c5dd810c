/*
 * Models the player's ship: its position, the command set by key handlers, and a pool of six
 * projectiles. Each update call moves the ship one pixel in the commanded direction, steps the
 * moving projectiles, then checks cargo pickups, enemy bullet hits and collisions with type 4
 * enemies. The results go into the canvas's health and box counters. draw picks a plain or
 * mirrored hull image from the command and the canvas's last facing direction.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Destroyer
{

	/**
	 * command is read by move: 1 right, -1 left, -2 up, 2 down, anything else leaves the ship
	 * still.
	 */
	public int command, positionX, positionY;
	public int[] ammo;
	public boolean finished = false;
	public GameController game;

	public Projectile[] weapons;
	public int weaponCount;

	public Destroyer (GameController game)
	{
		this.game = game;

		// The ship starts at the screen centre; scrollX is not touched here.
		positionX = this.game.screenWidth / 2;
		positionY = this.game.screenHeight / 2;

		ammo = new int[2];
		ammo[0] = 20000;
		ammo[1] = 20000;

		weaponCount = 6;
		weapons = new Projectile[weaponCount];

		// Indices 0-2 are built with 1 and fired by the pound/3 key in GameCanvas; indices 3-5 are
		// built with 3 and fired by the star/1 key.
		for (int i = 0; i < weaponCount / 2; i++)
			weapons[i] = new Projectile (this.game, 1);


		for (int i = weaponCount / 2; i < weaponCount; i++)
			weapons[i] = new Projectile (this.game, 3);
	}

	public void move (int direction)
	{

		switch (direction)
		{
			case 1:
				// The ship stops 20 px short of either track end. The camera follows only while
				// the new position is more than half a screen from both ends: with a 176 px screen
				// and a 600 px track, scrollX changes only for positionX from 89 to 511.
				if (positionX < this.game.trackWidth - 20)
				{
					positionX++;

					if (positionX < this.game.trackWidth - this.game.screenWidth / 2 && positionX > this.game.screenWidth / 2)
						this.game.scrollX++;
				}
			break;
			case -1:
				if (positionX > 20)
				{
					positionX--;

					if (positionX < this.game.trackWidth - this.game.screenWidth / 2 && positionX > this.game.screenWidth / 2)
						this.game.scrollX--;
				}
			break;
			case -2:
				// Vertical travel is held between y 50 and screenHeight - 18.
				if (positionY > 50)
					positionY--;
			break;
			case 2:
				if (positionY < this.game.screenHeight - 18)
					positionY++;
			break;
		}

	}

	public void update ()
	{
		// The ship moves first, so every check below uses this tick's position.
		move (command);

		for (int i = 0; i < weaponCount; i++)
		{
			if (weapons[i].moving)
				weapons[i].advance ();
		}

		collectItems();


		checkHits();

		checkCrash ();
	}

	public void draw (Graphics g)
	{
		// The unflipped hull is drawn when moving left, or when idle or moving vertically after
		// last facing left. The mirrored branch below covers the opposite cases through Nokia's
		// DirectGraphics flip.
		if ((command == -1) || (((command == 2) || (command == -2) || (command == 0)) && (this.game.gameCanvas.facingLeft)))
		{
			g.drawImage (this.game.hullIcon, positionX - this.game.scrollX, positionY, Graphics.HCENTER | Graphics.BOTTOM);
		}


		if ((command == 1) || (((command == 2) || (command == -2) || (command == 0)) && (!this.game.gameCanvas.facingLeft)))
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			dg.drawImage (this.game.hullIcon, positionX - this.game.scrollX, positionY, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);

		}

		if (finished)
		{
			g.drawImage (this.game.explosionIcons[1], positionX - this.game.scrollX, positionY, Graphics.HCENTER | Graphics.BOTTOM);
		}

		for (int i = 0; i < weaponCount; i++)
		{
			if (weapons[i].moving)
				weapons[i].draw (g);
		}

	}

	public void collectItems ()
	{
		// Only a type 3 enemy's single projectile can be collected, and only when it sits on the
		// ship's exact row within 14 px horizontally.
		for (int i = 0; i < this.game.enemyCount; i++)
		{
			if ((this.game.enemies[i].type == 3) && (this.game.enemies[i].bullets[0].moving) && (this.game.enemies[i].bullets[0].y == positionY) && (this.game.enemies[i].bullets[0].x >= positionX - 14) &&  (this.game.enemies[i].bullets[0].x <= positionX + 14))
			{
				this.game.enemies[i].bullets[0].collected = true;
				this.game.gameCanvas.boxCount++;
			}
		}
	}

	public  void checkHits ()
	{
		for (int i = 0; i < this.game.enemyCount; i++)
		{
			if (this.game.enemies[i].type != 3)
			{
				for (int j = 0; j < this.game.enemies[i].bulletCount; j++)
				{
					// The moving and health checks apply to both boxes. A kind 1 bullet hits
					// within 19 px either side, from 14 px above to 3 px below positionY. A kind 0
					// bullet must be exactly at positionY + 2 and within 18 px.
					if ((this.game.gameCanvas.health > 0) && (this.game.enemies[i].bullets[j].moving) && ((this.game.enemies[i].bullets[j].kind == 1) && (this.game.enemies[i].bullets[j].y <= positionY + 3) && (this.game.enemies[i].bullets[j].y >= positionY - 14) && (this.game.enemies[i].bullets[j].x >= positionX - 19) && (this.game.enemies[i].bullets[j].x <= positionX + 19) || ((this.game.enemies[i].bullets[j].kind == 0) && (this.game.enemies[i].bullets[j].y == positionY + 2) && (this.game.enemies[i].bullets[j].x >= positionX - 18) && (this.game.enemies[i].bullets[j].x <= positionX + 18))))
					{
						// The hit flag makes each bullet cost one health point at most; the bullet
						// is then pinned to the ship.
						if (!this.game.enemies[i].bullets[j].hit)
							this.game.gameCanvas.health--;

						this.game.enemies[i].bullets[j].x = positionX;
						this.game.enemies[i].bullets[j].y = positionY;
						this.game.enemies[i].bullets[j].hit = true;
					}

					if (this.game.gameCanvas.health == 0)
						finished = true;
				}
			}
		}
	}

	public void checkCrash ()
	{
		for (int i = 0; i < this.game.enemyCount; i++)
		{
			// Touching a type 4 enemy, within 25 px horizontally and 5 px vertically, empties
			// health at once, ends the ship and marks that enemy destroyed.
			if ((this.game.enemies[i].type == 4) && (positionX <= this.game.enemies[i].positionX + 25) && (positionX >= this.game.enemies[i].positionX - 25) && (positionY <= this.game.enemies[i].positionY + 5) && (positionY >= this.game.enemies[i].positionY - 5))
			{
				this.game.gameCanvas.health = 0;
				finished = true;
				this.game.enemies[i].destroyed = true;
			}
		}
	}

}
