/*
 * Scrolls its widget like the base pane, and when a fling dies out or a touch ends without one,
 * picks the Table child at the scroll offset and animates amountX onto that child's left edge.
 * scrollToPicked only sets picked, pickAmountX and pickDifferenceX; act consumes them frame by
 * frame.
 */
package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.List;

public class DodoPickingPane extends DodoPane { 

	protected Actor picked;
	protected float pickAmountX;
	/**
	 * -1 marks that no snap is running; scrollToPicked turns a zero difference into -1, and act
	 * sets it back to -1 on arrival.
	 */
	protected float pickDifferenceX = -1; 
	private float pickAmountY;
	/**
	 * Set while a fling moves, so the snap is requested once, on the first frame after flingTimer
	 * runs out.
	 */
	private boolean waitForStop = false;
	 
	public DodoPickingPane() {
		super(null,null);
	}
	
	public DodoPickingPane(Actor widget, Rectangle glviewport) {
		super(widget, glviewport);
	}

	public DodoPickingPane(Actor widget, String name, Rectangle glviewport) {
		super(widget, name, glviewport);
	}

	@Override
	public void act(float delta) {
		super.act(delta); 

		// normal scrolling
		if (flingTimer > 0) {
			waitForStop = true;
			float alpha = flingTimer / flingTime;
			amountX -= velocityX * alpha * delta;
			amountY -= velocityY * alpha * delta;
			clamp();
			// Stop fling if hit an edge.
			if (amountX == -overscrollDistance) velocityX = 0;
			if (amountX >= maxX + overscrollDistance) velocityX = 0;
			if (amountY == -overscrollDistance) velocityY = 0;
			if (amountY >= maxY + overscrollDistance) velocityY = 0;
			flingTimer -= delta; 
		}
		else {
			velocityX = 0;
			if(waitForStop){
				scrollToPicked();
				waitForStop = false;
			}
		}
		
		// animating scrolling when stop 
		if (overscroll && !gestureDetector.isPanning()) {
			if (amountX < 0) {
				// Spring back overscroll.
				amountX += (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * -amountX / overscrollDistance) * delta;
				if (amountX > 0) amountX = 0;
			} else if (amountX > maxX) {
				// Spring back overscroll.
				amountX -= (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * -(maxX - amountX) / overscrollDistance) * delta;
				if (amountX < maxX  ) amountX = maxX;
			}
			if (amountY < 0) {
				// Spring back overscroll.
				amountY += (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * -amountY / overscrollDistance) * delta;
				if (amountY > 0) amountY = 0;
			} else if (amountY > maxY) {
				// Spring back overscroll.
				amountY -= (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * -(maxY - amountY) / overscrollDistance) * delta;
				if (amountY < maxY  ) amountY = maxY;
			}
			// The snap step grows as the remaining distance shrinks: at a difference of 140 the
			// speed is min + (max - min) * 0.5. It runs only here, while overscroll is set and no
			// pan is in progress.
			if(pickDifferenceX!=-1){
				float diff = (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * 70 / Math.abs(pickDifferenceX)) * delta;
				if(pickDifferenceX>0){
					 amountX += diff;
					 pickDifferenceX -=diff;
					 // Passing either the remaining difference or the target ends the snap and
					 // pins amountX on pickAmountX.
					 if(pickDifferenceX<0||amountX>=pickAmountX){
						 pickDifferenceX=-1;
						 amountX = pickAmountX;
					 } 
				}else if(pickDifferenceX<0){
					 amountX -= diff;
					 pickDifferenceX +=diff;					 
					 if(pickDifferenceX>0||amountX<=pickAmountX){
						 pickDifferenceX=-1;
						 amountX = pickAmountX;
					 } 
				}
			}
		}			
		
	}

	@Override
	public void touchUp(float x, float y, int pointer) { 
		super.touchUp(x, y, pointer); 
		// With no horizontal velocity there is no fling to wait for, so the snap starts at once;
		// otherwise act starts it when the fling ends.
		if(velocityX == 0){
			Gdx.app.log("touchup", "scrolltopick");  
			scrollToPicked();
		} 
	}
	
	protected void scrollToPicked(){
		{
			if(widget instanceof Table){
				Table myTable = (Table)widget;
				List<Actor> tableActors = myTable.getActors();
				int sumOfActors = 0;
				int actorId = 0;
				// Walks the children left to right until the scroll offset falls in the left half
				// of a child, or the last child is reached. That child is picked, and sumOfActors
				// becomes its left edge.
				for(Actor a : tableActors){
					if(amountX>sumOfActors+a.width*0.5 && actorId<tableActors.size()-1)
						sumOfActors+=a.width;
					else
						break;
					actorId++;
				}
				picked = tableActors.get(actorId);
				// For three children 100 wide and amountX 160, the loop passes the first two (160
				// > 50, 160 > 150) and stops on the last, so sumOfActors is 200, pickDifferenceX
				// is 40 and act raises amountX by 40.
				pickDifferenceX = sumOfActors-amountX;
				if(pickDifferenceX==0)
					pickDifferenceX=-1;
 				pickAmountX = sumOfActors; 
			}
		}
	}	
	
	public Actor getPicked(){
		return picked;
	}

}
