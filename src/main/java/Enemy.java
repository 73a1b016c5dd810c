/*
 * Models one enemy, whose integer type picks its behaviour: types 0-3 sail sideways and wrap
 * around the track, while type 4 patrols in eight directions. The constructor randomizes position,
 * heading and first fire delay, and builds a bullet pool for the type. update moves the enemy,
 * then tests the player's projectiles against its hit boxes and adds to the canvas score. Type 3
 * never fires on a timer; its one projectile is launched when a kind 3 player weapon strikes it,
 * and Destroyer.collectItems picks it up.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Enemy
{

	public int type, positionX, positionY;
	public int moveTimer, state, patrolTimer, pauseTimer;
	public boolean destroyed;
	public int direction;
	public int fireTimer;

	public Projectile[] bullets;
	public int bulletCount;
	public GameController game;

	public Enemy (GameController game, int type)
	{
		this.type = type;
		this.game = game;

		if (this.type != 4)
			positionY = 30;
		else
			positionY = (Math.abs (this.game.random.nextInt () % (this.game.screenHeight - 30 - 12 - 50))) + 50;

		state = 0;
		patrolTimer = 0;
		moveTimer = 0;
		pauseTimer = 0;

		// direction is 0 or 1; patrol later widens it to 0-7 for type 4.
		direction = Math.abs (this.game.random.nextInt () % 2);

		// The sum of two values, each from 0 to trackWidth/2 - 1, spans 0 to trackWidth - 2 and
		// clusters toward the middle: with a 600 px track, 0 to 598.
		positionX = Math.abs (this.game.random.nextInt () % (this.game.trackWidth / 2)) + Math.abs (this.game.random.nextInt () % (this.game.trackWidth / 2));

		// A type 4 enemy spawning within 50 px horizontally and 15 px vertically of the player is
		// moved to (100, 100).
		if ((this.type == 4) && (this.game.player.positionX <= positionX + 50) && (this.game.player.positionX >= positionX - 50) && (this.game.player.positionY <= positionY + 15) && (this.game.player.positionY >= positionY - 15))
		{
			positionX = 100;
			positionY = 100;
		}

		// The first shot comes after 50-79 ticks; later reloads set 100-129.
		fireTimer = Math.abs (this.game.random.nextInt () % 30) + 50;
		destroyed = false;

		// Pool sizes and constructor arguments depend on type: types 0-2 get three built with 0,
		// type 3 gets one built with 2, type 4 gets three built with 1.
		if ((this.type == 0) || (this.type == 1) || (this.type == 2))
		{
			bulletCount = 3;
			bullets = new Projectile [bulletCount];

			for (int i = 0; i < 3; i++)
				bullets[i] = new Projectile (game, 0);
		}

		if (this.type == 3)
		{
			bulletCount = 1;
			bullets = new Projectile [bulletCount];
			bullets[0] = new Projectile (game, 2);
		}

		if (this.type == 4)
		{
			bulletCount = 3;
			bullets = new Projectile [bulletCount];

			for (int i = 0; i < 3; i++)
				bullets[i] = new Projectile (game, 1);
		}

	}

	public void move ()
	{
		if (type != 4)
			sail ();

		if (type == 4)
			patrol ();
	}

	public void update ()
	{
		move ();
		// The hit test runs after moving, so it uses the new position.
		checkHit ();
	}

	public void draw (Graphics g)
	{
			if (!destroyed)
			{
				// Types 0-3 draw unflipped when direction is 0; type 4 draws unflipped when
				// direction is odd.
				if (((type == 0 || type == 1 || type == 2) && (direction == 0)) || ((type == 3) && (direction == 0)) || ((type == 4) && (direction % 2 == 1)))
					g.drawImage (this.game.shipIcons[type], positionX - this.game.scrollX, positionY, Graphics.HCENTER | Graphics.BOTTOM);
				else
				{
					DirectGraphics dg = DirectUtils.getDirectGraphics(g);
					dg.drawImage (this.game.shipIcons[type], positionX - this.game.scrollX, positionY, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
					
				}
			}
	}

	public void patrol ()
	{
		// Every 300 ticks a new direction 0-7 is drawn. 0 right, 1 left, 2 up-right, 3 down-left,
		// 4 down-right, 5 up-left, 6 up, 7 down; at a limit each switches to its paired opposite.
		// Vertical limits are 50 and screenHeight - 12.
		if (patrolTimer == 0)
		{
			patrolTimer = 300;
			direction = Math.abs (this.game.random.nextInt () % 8);
		}

		patrolTimer--;

		// The timer is reset to 5 and decremented in the same call, so a step happens every fifth
		// tick.
		if (moveTimer == 0)
		{
			switch (direction)
			{
				case 0:
					if (positionX < this.game.trackWidth)
						positionX++;
					else
					{
						moveTimer = 0;
						direction = 1;
					}
				break;
				case 1:
					if (positionX > 0)
						positionX--;
					else
					{
						moveTimer = 0;
						direction = 0;
					}
				break;
				case 2:
					if ((positionX < this.game.trackWidth) && (positionY > 50))
					{
						positionX++;
						positionY--;
					}
					else
					{
						moveTimer = 0;
						direction = 3;
					}
				break;
				case 3:
					if ((positionX > 0) && (positionY < this.game.screenHeight - 12))
					{
						positionX--;
						positionY++;
					}
					else
					{
						moveTimer = 0;
						direction = 2;
					}
				break;
				case 4:
					if ((positionX < 200) && (positionY < this.game.screenHeight - 12))
					{
						positionX++;
						positionY++;
					}
					else
					{
						moveTimer = 0;
						direction = 5;
					}
				break;
				case 5:
					if ((positionX > 0) && (positionY > 50))
					{
						positionX--;
						positionY--;
					}
					else
					{
						moveTimer = 0;
						direction = 4;
					}
				break;
				case 6:
					if (positionY > 50)
						positionY--;
					else
					{
						moveTimer = 0;
						direction = 7;
					}
				break;
				case 7:
					if (positionY < this.game.screenHeight - 12)
						positionY++;
					else
					{
						moveTimer = 0;
						direction = 6;
					}
				break;

			}

			moveTimer = 5;
		}

		moveTimer--;
		
		// Each volley launches only the first projectile whose active flag is set. If none is set,
		// nothing fires, but the reload timer is still reset.
		if (fireTimer == 0)
		{

			fireTimer = Math.abs (this.game.random.nextInt () % 30) + 100;
			
			for (int i = 0; i < bulletCount; i++)
			{
				if (bullets[i].active)
				{
					bullets[i].active = false;
					bullets[i].x = positionX;
					bullets[i].y = positionY;
					// direction % 2 folds the eight patrol headings to 0 or 1: heading 5 gives 1,
					// heading 6 gives 0.
					bullets[i].direction = direction % 2;
					bullets[i].timer = 1;
					bullets[i].moving = true;
					bullets[i].struck = false;
					break;
				}
			}

		}

		fireTimer--;

	}

	public void sail ()
	{
		// Sailing enemies step one pixel every sixth tick and wrap from trackWidth to 0, or from 0
		// to trackWidth.
		if (moveTimer == 0)
		{
			
			if (direction == 0)
			{
				if (positionX < this.game.trackWidth)
					positionX++;
				else
					positionX = 0;
			}
			else
			{
				if (positionX > 0)
					positionX--;
				else
					positionX = this.game.trackWidth;
			}

			moveTimer = 6;
		}

		moveTimer--;

		if (fireTimer == 0)
		{

			fireTimer = Math.abs (this.game.random.nextInt () % 30) + 100;

			if (type != 3)
			{
				for (int i = 0; i < bulletCount; i++)
				{
					if (bullets[i].active)
					{
						bullets[i].active = false;

						bullets[i].x = positionX;
						bullets[i].y = positionY;
						bullets[i].timer = 1;
						bullets[i].moving = true;
						bullets[i].struck = false;
						break;
					}
				}
			}

		}

		fireTimer--;

	}

	public boolean checkHit ()
	{
		// Each player weapon not yet struck is tested against a box by its kind. kind 1 uses ±19
		// px horizontally and 14 above to 3 below; kind 0 uses ±18 and 14 above to 8 below; kind 3
		// uses ±17 and 14 above to 12 below.
		for (int i = 0; i < this.game.player.weaponCount; i++)
		{
			if (!this.game.player.weapons[i].struck)
			{
				if ((this.game.player.weapons[i].kind == 1) && (this.game.player.weapons[i].y <= positionY + 3) && (this.game.player.weapons[i].y >= positionY - 14) && (this.game.player.weapons[i].x >= positionX - 19) && (this.game.player.weapons[i].x <= positionX + 19))
				{
					destroyed = true;
					this.game.player.weapons[i].hit = true;
					this.game.player.weapons[i].x = positionX;
					this.game.player.weapons[i].y = positionY;
					this.game.player.weapons[i].struck = true;
				}

				if ((this.game.player.weapons[i].kind == 0) && (this.game.player.weapons[i].y <= positionY + 8) && (this.game.player.weapons[i].y >= positionY - 14) && (this.game.player.weapons[i].x >= positionX - 18) && (this.game.player.weapons[i].x <= positionX + 18))
				{
					destroyed = true;
					this.game.player.weapons[i].hit = true;
					this.game.player.weapons[i].x = positionX;
					this.game.player.weapons[i].y = positionY;
					this.game.player.weapons[i].struck = true;
				}

				if ((this.game.player.weapons[i].kind == 3) && (this.game.player.weapons[i].y <= positionY + 12) && (this.game.player.weapons[i].y >= positionY - 14) && (this.game.player.weapons[i].x >= positionX - 17) && (this.game.player.weapons[i].x <= positionX + 17))
				{
					// A kind 3 hit on a type 3 enemy launches its cargo projectile from the
					// enemy's position.
					if (type == 3)
					{
						bullets[0].active = false;
						bullets[0].x = positionX;
						bullets[0].y = positionY;
						bullets[0].timer = 1;
						bullets[0].moving = true;
					}

					this.game.player.weapons[i].hit = true;
					this.game.player.weapons[i].x = positionX;
					this.game.player.weapons[i].struck = true;

					// A kind 3 weapon with y above 52 becomes kind 0 at the enemy's y; at y 52 or
					// less it is set to y 33. For example, y 60 gives 48 > 40, so it converts.
					if (this.game.player.weapons[i].y - 12 > 40)
					{
						this.game.player.weapons[i].kind = 0;
						this.game.player.weapons[i].y = positionY;
					}
					else
						this.game.player.weapons[i].y = 33;

					destroyed = true;
				}

			}
		}

		// Points are added by type on every call that ends with destroyed set: 2 for types 0-2, 3
		// for type 3, 4 for type 4.
		if (destroyed)
		{
			if ((type == 0) || (type == 1) || (type == 2))
				this.game.gameCanvas.score += 2;

			if (type == 3)
				this.game.gameCanvas.score += 3;

			if (type == 4)
				this.game.gameCanvas.score += 4;

		}

		return destroyed;
	}

}
