/*
 * Holds the background value of an AnimatedBackground tag, read once in the constructor;
 * setBackground later replaces only this copy and leaves the tag untouched.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.AnimatedBackground;

public class AnimatedBackgroundDefinition {

	private String background;
	
	/**
	 * The tag must not be null, because getBackground is called on it here.
	 */
	public AnimatedBackgroundDefinition(AnimatedBackground animatedBackgroundTag) {
		background = animatedBackgroundTag.getBackground();
	}
	
	public String getBackground() {
		return background;
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
}
