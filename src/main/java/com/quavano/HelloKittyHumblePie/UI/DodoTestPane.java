/*
 * A picking pane that centres the picked Table child in the pane instead of aligning its left
 * edge, clamps the target to the scrollable range, and makes no pick while the offset is at or
 * beyond either end.
 */
package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.List;

public class DodoTestPane extends DodoPickingPane {

	public DodoTestPane() { 
		super(null, null);
	}

	public DodoTestPane(Actor widget, Rectangle glviewport) {
		super(widget, null, glviewport);
	}

	public DodoTestPane(Actor widget, Rectangle glviewport, String name) {
		super(widget, name, glviewport);
	}
	
	@Override
	protected void scrollToPicked() {
		if(amountX>=maxX||amountX<=0)
			return;
			
 			if(widget instanceof Table){
 				Table myTable = (Table)widget;
 				List<Actor> tableActors = myTable.getActors();
 				int sumOfActors = 0;
 				int actorId = 0;
 				for(Actor a : tableActors){
 					if(amountX>sumOfActors+a.width*0.5 && actorId<tableActors.size()-1)
 						sumOfActors+=a.width;
 					else
 						break;
 					actorId++;
 				}
 				picked = tableActors.get(actorId);
				// With a pane 300 wide, a picked child 100 wide, sumOfActors 200 and amountX 160,
				// the target is 200 - 100 = 100 and the difference -60, so act lowers amountX by
				// 60.
				pickDifferenceX = sumOfActors-amountX-(width-picked.width)/2;
				if(pickDifferenceX==0)
					pickDifferenceX=-1;
 				pickAmountX = MathUtils.clamp(sumOfActors-(width-picked.width)/2, 0, maxX); 
 			}
 		 	
 		}
}
