/*
 * Column alignments, converted to and from their one-character database codes.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

public enum ColumnAlign {
	LEFT,
	RIGHT,
	CENTER;
	
	public static ColumnAlign fromDBRepresentation(Character alignment) {
		if (alignment != null) {
			switch(alignment) {
			case 'C':
				return CENTER;
			case 'L':
				return LEFT;
			case 'R':
				return RIGHT;
			}
		}
		// A null code, or any character other than 'C', 'L' or 'R', yields null.
		return null;
	}
	
	public Character dbRepresentation() {
		// The code is the first letter of the constant's name, matching fromDBRepresentation; for
		// example, CENTER gives 'C'.
		return new Character(this.name().charAt(0));
	}

}
