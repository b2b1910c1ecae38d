package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * Transition animation.
 *
 */
public enum TransitionAnimation {
  
  /** The fade. */
  FADE, 
  
  /** The ghost. */
  GHOST, 
  
  /** The show. */
  SHOW, 
  
  /** The slide. */
  SLIDE; 
  
  /**
	 * To animation function name.
	 *
	 * @return the string
	 */
	public String toAnimationFunctionName() {
		  // Gives the client-side function for each animation. SHOW takes the final branch, which
		  // yields dif.ui.Actions.showOnClick.
		  String functionName = "";
		  if(this == SLIDE) {
			  functionName = "dif.ui.Actions.slideOnClick";
		  } else if(this == FADE) {
			  functionName = "dif.ui.Actions.fadeOnClick";
		  } else if(this == GHOST) {
			  functionName = "dif.ui.Actions.ghostOnClick";
		  } else {
			  functionName = "dif.ui.Actions.showOnClick";
		  }
		  return functionName;
	  }
  
}
