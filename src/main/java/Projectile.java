/*
 * Moves and draws one sprite whose motion depends on kind: kinds 0 and 2 descend, kind 3 rises and
 * kind 1 runs sideways by direction. advance is the per-tick entry and calls update at a
 * kind-dependent rate. update moves the sprite until it leaves its range, then parks it at
 * (-20,-20) with timer 0, active true and moving false. draw reads the controller's scrollX and
 * icon arrays to render either the sprite or an explosion, and clears hit for kinds other than 3.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Projectile
{
    public int x;
    public int y;
    public int kind;
    /**
     * draw shows nothing while this is 0, and update zeroes it whenever the sprite leaves its
     * range.
     */
    public int timer;
    public boolean hit;
    public int direction;
    public int speed;
    public boolean struck;
    public boolean active;
    public boolean moving;
    public boolean collected;
    public int frameCounter;
    public GameController game;
    
    public Projectile(final GameController game, final int kind) {
        this.struck = false;
        this.active = true;
        this.moving = false;
        this.collected = false;
        this.kind = kind;
        this.game = game;
        if (this.kind == 1) {
            // Kind 1 moves 2 pixels per update, every other kind 1.
            this.speed = 2;
        }
        else {
            this.speed = 1;
        }
        this.x = -20;
        this.y = -20;
        this.direction = 0;
        this.frameCounter = 0;
        this.hit = false;
    }
    
    public void update() {
        switch (this.kind) {
            case 0: {
                // Descends while y is at most screenHeight - 10; with a height of 208 it resets
                // once y passes 198.
                if (this.y <= this.game.screenHeight - 10) {
                    this.y += this.speed;
                    break;
                }
                this.timer = 0;
                this.active = true;
                this.moving = false;
                this.x = -20;
                this.y = -20;
                break;
            }
            case 1: {
                if (this.direction == 0) {
                    if (this.x <= this.game.trackWidth - 10) {
                        this.x += this.speed;
                    }
                    else {
                        this.timer = 0;
                        this.active = true;
                        this.moving = false;
                        this.x = -20;
                        this.y = -20;
                    }
                }
                // Any direction value other than 0 or 1 leaves x unchanged.
                if (this.direction == 1) {
                    if (this.x >= 10) {
                        this.x -= this.speed;
                        break;
                    }
                    this.timer = 0;
                    this.active = true;
                    this.moving = false;
                    this.x = -20;
                    this.y = -20;
                    break;
                }
                break;
            }
            case 2: {
                // Also resets as soon as collected is set, clearing struck and collected so the
                // object can be reused.
                if (this.y <= this.game.screenHeight - 10 && !this.collected) {
                    this.y += this.speed;
                    break;
                }
                this.timer = 0;
                this.active = true;
                this.moving = false;
                this.struck = false;
                this.x = -20;
                this.y = -20;
                this.collected = false;
                break;
            }
            case 3: {
                if (this.y >= 30) {
                    this.y -= this.speed;
                    break;
                }
                this.timer = 0;
                this.active = true;
                this.moving = false;
                this.x = -20;
                this.y = -20;
                this.hit = false;
                break;
            }
        }
    }
    
    /**
     * update runs only when frameCounter is 0: kind 0 reloads 2 and is decremented to 1, so it
     * updates every second call, while other kinds reload 1 and drop straight to 0, updating on
     * every call.
     */
    public void advance() {
        if (this.frameCounter == 0) {
            this.update();
            if (this.kind == 0) {
                this.frameCounter = 2;
            }
            else {
                this.frameCounter = 1;
            }
        }
        --this.frameCounter;
    }
    
    public void draw(final Graphics graphics) {
        if (this.timer != 0) {
            // The sprite shows only inside a band slightly narrower than update's limits, so for
            // example kind 3 between y 30 and 32 still moves but draws the explosion; a sprite
            // with hit set takes the else branch.
            if ((this.y > 32 && this.kind == 3 || this.y < this.game.screenHeight - 12 && this.kind == 0 || this.x > 12 && this.x < this.game.trackWidth - 12 && this.kind == 1 || this.kind == 2 && !this.collected) && !this.hit) {
                if (this.kind == 0 || this.kind == 2 || this.kind == 3 || (this.kind == 1 && this.direction == 1)) {
                    // Subtracting scrollX turns track x into screen x; the anchor puts the image's
                    // bottom centre at that point.
                    graphics.drawImage(this.game.weaponIcons[this.kind], this.x - this.game.scrollX, this.y, Graphics.HCENTER | Graphics.BOTTOM);
                }
                else {
                    // Mirrored horizontally via the Nokia DirectGraphics extension
                    DirectUtils.getDirectGraphics(graphics).drawImage(this.game.weaponIcons[this.kind], this.x - this.game.scrollX, this.y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            else {
                if (this.kind == 0 || this.kind == 1) {
                    graphics.drawImage(this.game.explosionIcons[1], this.x - this.game.scrollX, this.y, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (this.kind == 3) {
                    graphics.drawImage(this.game.explosionIcons[0], this.x - this.game.scrollX, this.y, Graphics.HCENTER | Graphics.BOTTOM);
                }
                // Kind 3 keeps hit set until update resets it below y 30.
                if (this.hit && this.kind != 3) {
                    this.active = true;
                    this.moving = false;
                    this.hit = false;
                }
            }
        }
    }
}
