package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts;

import java.awt.Color;

/**
 * This class holds some colors to be used in Renderers.
 */
public class RendererConstants {
	
	/**
	 * Colors that produce an alternating two color series
	 */
	public static final Color alternateTwoColor[] = new Color[] {
		new Color(246, 217, 97), 
		new Color(217, 137, 26)
	};
	
	/**
	 * RainBow pallete 
	 */
	public static final Color rainbowColors[] = new Color[] {
		new Color( 234, 219, 151 ), // Pasta fresh
		new Color( 110, 120, 59 ),  // Vista-verde
		new Color( 177, 241, 255 ), // Sky-day
		new Color( 156, 111, 96  ), // Quisty-rose
		new Color( 217, 137, 26  ), // Bright-orange
		new Color( 116, 100, 191 ), // Grape-punch
		new Color( 202, 183, 123 ), // Sand-yellow
		new Color( 75, 186, 210  ), // Cyan
		new Color( 130, 59, 74   ), // Maroon
		new Color( 195, 184, 242 ), // Grape-soda
		new Color( 108, 154, 3   ), // Leaf-green
		new Color( 208, 155, 165 ), // Carnation-pink
		new Color( 85, 123, 2    ), // Forest-green
		new Color( 246, 217, 97  ), // Happy-yellow
		new Color( 144, 162, 88  ), // Brique-brown
		new Color( 34, 131, 208  ), // Ultramarine-blue
		new Color( 66, 75, 28    )  // Mud-brown
	};
		
}
