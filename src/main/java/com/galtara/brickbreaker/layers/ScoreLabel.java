/*
 * Label whose shown number eases toward a target set by setScore, and which is redrawn only when
 * its rounded-up value changes.
 */
package com.galtara.brickbreaker.layers;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galtara.brickbreaker.util.GuiUtil;

public class ScoreLabel extends Label {

	int targetScore;
	double score;
	
	public ScoreLabel(int score, LabelStyle style) {
		super(score + "", style);
	}
	
	public void setScore(int newTarget) {
		this.targetScore = newTarget;
	}
	
	private int roundedScore() {
		return (int) Math.ceil(score);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		int prev = roundedScore();
		// Each step closes a tenth of the gap, so 0 toward 100 gives 10, then 19; min snaps a
		// lower target into place at once.
		score = Math.min(score + (targetScore - score) / 10, targetScore);
		if (prev != roundedScore()) GuiUtil.setLabelText(this, roundedScore());
	}
	
}
