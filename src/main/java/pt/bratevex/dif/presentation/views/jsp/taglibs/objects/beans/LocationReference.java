/*
 * Names the four corner placement references, each written by toString as one lowercase word with
 * no separator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

public enum LocationReference {
		
		BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT;
		
		public String toString() {
			String reference = "";
			if (this == BOTTOM_LEFT) {
				reference = "bottomleft";
			} else if (this == BOTTOM_RIGHT) {
				reference = "bottomright";
			} else if (this == TOP_RIGHT) {
				reference = "topright";
			} else {// TOP_LEFT is DEFAULT
				reference = "topleft";
			}
			return reference;
		}
	}
