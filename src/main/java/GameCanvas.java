/*
 * Draws the game screen and turns key events into player commands and shots. paint fills sea bands
 * and tiles sand and sky across the visible stretch of track. It then draws the player, enemies
 * and enemy bullets offset by scrollX, followed by the status bar: score, boxes against the level
 * goal and a six-segment health bar. When the controller reports game over, player death or a
 * level change, a message is shown instead. Key presses set player.command and launch pooled
 * projectiles; releases reset the command and record facingLeft, which Destroyer.draw and firing
 * both read.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas
{

	public boolean rendered = false;
	public int health, score = 0;
	public int[] palette;
	public GameController game;
	public Image skyImage, sandTile0, sandTile1, sandTile2;
	public boolean facingLeft = true;
	public int bandHeight;

	public int boxCount = 0;


	public GameCanvas (GameController game)
	{
		this.game = game;

		// Ten bands start at y 30. With a 208 px screen, 178/10 + 2 = 19, so the bands reach y 220
		// and cover the rounding loss.
		bandHeight = (this.game.screenHeight - 30) / 10 + 2;

		health = 6;

		// A failed load leaves that image, and any listed after it, null.
		try
		{
			skyImage = Image.createImage ("/icons/skymap.png");
			sandTile0 = Image.createImage ("/icons/sand_0.png");
			sandTile1 = Image.createImage ("/icons/sand_1.png");
			sandTile2 = Image.createImage ("/icons/sand_2.png");
		}
		catch (Exception o)
		{
		}

		// Ten blues, light to dark, fill the bands from top to bottom.
		palette = new int[10];

		palette[0] = 0x7ACFFE;
		palette[1] = 0x69BEF4;
		palette[2] = 0x4CA0E3;
		palette[3] = 0x217CD0;
		palette[4] = 0x186BC5;
		palette[5] = 0x1064C0;
		palette[6] = 0x1661B2;
		palette[7] = 0x13549A;
		palette[8] = 0x09488B;
		palette[9] = 0x003976;

	}


	public void paint (Graphics g)
	{
		g.setColor (0x5887AC);
		g.fillRect (0, 0, this.game.screenWidth, this.game.screenHeight);
		g.setFont (Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor (0x000000);
		if ((!this.game.gameOver) && (!this.game.playerDead) && (!this.game.nextLevel))
		{

			for (int i = 0; i < 10; i++)
			{
				g.setColor (palette[i]);
				g.fillRect (0, 30 + bandHeight * i, this.game.screenWidth, bandHeight);
			}

			// The sand repeats every 120 px as three 40 px tiles; a group is drawn only when its
			// span from x - 20 to x + 140 overlaps the viewport.
			for (int x = 0; x <= this.game.trackWidth + 40; x += 120)
			{
				if (((this.game.scrollX) < (x + 140)) && (this.game.scrollX + this.game.screenWidth > x - 20))
				{
					g.drawImage (sandTile0, x - this.game.scrollX, this.game.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
					g.drawImage (sandTile1, x + 40 - this.game.scrollX, this.game.screenHeight, Graphics.LEFT | Graphics.BOTTOM);

					g.drawImage (sandTile2, x + 80 - this.game.scrollX, this.game.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				}
			}

			for (int i = 0; i <= this.game.trackWidth / 60 + 60; i++)
			{
				if (((this.game.scrollX) < (i * 60 + 80)) && (this.game.scrollX + this.game.screenWidth > i - 20))
				{
					g.drawImage (skyImage, i * 60 - this.game.scrollX, 0, Graphics.LEFT | Graphics.TOP);
				}
			}

			// Draw the boats
			this.game.player.draw (g);

			// Enemies are drawn after the player, so they appear on top.
			this.drawBoats (g);

			drawWeapons (g);

			g.drawImage (this.game.smallBoxIcon, 45, 0, Graphics.LEFT | Graphics.TOP);

			g.drawImage (this.game.smallShipIcon, 0, 0, Graphics.LEFT | Graphics.TOP);

			g.drawString ("" + boxCount + "/" + this.game.levelGoal, 55, 0, Graphics.LEFT | Graphics.TOP);

			g.drawString ("" + score, 21, 0, Graphics.LEFT| Graphics.TOP);

			g.setColor (0x178591);

			if (health <= 3)
				g.setColor (0xF33A0C);

			// The bar's right edge is fixed at screenWidth - 12 and it grows left by 5 px per
			// health point. Full health of 6 gives 30 px, which fills the outline drawn from
			// screenWidth - 42. At 3 or below it turns red.
			g.fillRect (this.game.screenWidth - health * 5 - 12, 0, health * 5, 5);
			g.setColor (0xFFFFFF);

			g.drawRect (this.game.screenWidth - 42, 0, 30, 5);

			// Six dividers, 5 px apart, split the bar into one cell per health point.
			for (int i = 0; i < 6; i++)
				g.drawLine (this.game.screenWidth - i * 5 - 12, 0, this.game.screenWidth - i * 5 - 12, 5);

			this.game.drawRank (g);
		}
		else
		{
			if (this.game.playerDead)
			{
				g.setColor (0xFFFFFF);
				g.setFont (Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
				g.drawString ("" + this.game.lives + " life(s) remained", this.game.screenWidth / 2, this.game.screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			}

			else if (this.game.gameOver)
			{
				g.setColor (0xFFFFFF);
				g.setFont (Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				g.drawString ("Game Over", this.game.screenWidth / 2, this.game.screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			}

			else if (this.game.nextLevel)
			{
				g.setColor (0xFFFFFF);
				g.setFont (Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
				g.drawString ("Level " + this.game.level + " loading...", this.game.screenWidth / 2, this.game.screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			}
		}

		// The flag is set after every paint, including the message screens.
		rendered = true;
	}

	public void drawBoats (Graphics g)
	{
		for (int i = 0; i < this.game.enemyCount; i++)
		{
			// Enemies and bullets are culled unless within 20 px of the viewport.
			if (((this.game.scrollX) < (this.game.enemies[i].positionX + 20)) && (this.game.scrollX + this.game.screenWidth > this.game.enemies[i].positionX - 20))
				this.game.enemies[i].draw (g);

		}

	}

	public void drawWeapons (Graphics g)
	{
		for (int i = 0; i < this.game.enemyCount; i++)
		{
			for (int j = 0; j < this.game.enemies[i].bulletCount; j++)
			{
				if (this.game.enemies[i].bullets[j].moving)
				{
					if (((this.game.scrollX) < (this.game.enemies[i].bullets[j].x + 20)) && (this.game.scrollX + this.game.screenWidth > this.game.enemies[i].bullets[j].x - 20))
						this.game.enemies[i].bullets[j].draw (g);
				}
			}
		}
	}

	public void keyPressed (int k)
	{
		// Input is ignored once the ship is finished or while the death message shows.
		if ((!this.game.player.finished) && (!this.game.playerDead))
		{
			int ga = getGameAction (k);

			// Raw key -7 asks the menu to return through menu.returnRequested.
			if (k == -7)
				this.game.menu.returnRequested = true;

			// Star or 1 launches the first free projectile from the second half of the pool as
			// kind 3. Ammo drops even when none is free.
			if (k == KEY_STAR || k == KEY_NUM1)
			{
				this.game.player.ammo[0]--;

				for (int i = this.game.player.weaponCount / 2; i < this.game.player.weaponCount; i++)
				{
					if (this.game.player.weapons[i].active)
					{
						this.game.player.weapons[i].kind = 3;
						this.game.player.weapons[i].x = this.game.player.positionX;
						this.game.player.weapons[i].y = this.game.player.positionY;
						this.game.player.weapons[i].timer = 1;
						this.game.player.weapons[i].moving = true;
						this.game.player.weapons[i].active = false;
						this.game.player.weapons[i].struck = false;
						break;
					}

				}
			}

			if (k == KEY_POUND || k == KEY_NUM3)
			{
				this.game.player.ammo[1]--;

				for (int i = 0; i < this.game.player.weaponCount / 2; i++)
				{
					if (this.game.player.weapons[i].active)
					{
						this.game.player.weapons[i].kind = 1;
						this.game.player.weapons[i].x = this.game.player.positionX;
						this.game.player.weapons[i].y = this.game.player.positionY;

						// Moving left gives direction 0 and moving right gives 1. When not moving
						// sideways, facing left gives 1 and facing right gives 0.
						if (this.game.player.command == -1)
							this.game.player.weapons[i].direction = 0;
						else
						{

							if (this.game.player.command == 1)
								this.game.player.weapons[i].direction = 1;
							else
							{
								if (!facingLeft)
									this.game.player.weapons[i].direction = 0;
								else
									this.game.player.weapons[i].direction = 1;
							}
						}

						this.game.player.weapons[i].timer = 2;
						this.game.player.weapons[i].moving = true;
						this.game.player.weapons[i].active = false;
						this.game.player.weapons[i].struck = false;
						break;
					}

				}
			}

			switch (ga)
			{
				case UP:
					this.game.player.command = -2;
					break;
				case LEFT:
					// Raw keys -6 and -7 can also map to LEFT or RIGHT, so they are kept from
					// steering.
					if (k != -6)
						this.game.player.command = -1;
					break;
				case RIGHT:
					if (k != -7)
						this.game.player.command = 1;
					break;
				case DOWN:
					this.game.player.command = 2;
					break;
				default:
					;
			}

		}
	}

	public void keyReleased (int k)
	{
		// Any key release records the facing from the last horizontal command, then stops the
		// ship.
		if (!this.game.player.finished)
		{
			if (this.game.player.command == -1)
				facingLeft = true;

			if (this.game.player.command == 1)
				facingLeft = false;

			this.game.player.command = 0;
		}
	}
}
