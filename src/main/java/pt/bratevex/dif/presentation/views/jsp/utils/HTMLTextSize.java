/*
 * Measures how large a text would render in plain 11-point Tahoma, treating each "<br/>" as a line
 * break, and can rewrap it at spaces to fit a pixel limit. The calculateSize entry points delegate
 * to internalCalculateSize, which optionally turns newlines into breaks, measures, rewraps and
 * remeasures, then fills a new result object. Every measurement shares one static font and render
 * context; width is the widest line and height the sum of line heights.
 */
package pt.bratevex.dif.presentation.views.jsp.utils;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class HTMLTextSize {

  /**
   * Identity transform with antialiasing and fractional metrics on; changing this or the font
   * changes all reported sizes.
   */
  private static FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
  private static Font              font = new Font("Tahoma", Font.PLAIN, 11);

  private static HTMLTextSize internalCalculateSize(String text, boolean convertNewLineToBreaks, Integer maxSize) {

    if (convertNewLineToBreaks && StringUtils.isNotBlank(text)) {
      text = text.replace("\n", "<br/>");
    }

    int textWidth = internalGetWidth(text, true);

    if (maxSize != null && textWidth > maxSize) {
      // Only whitespace separates words, so commas and '>' are kept in the rewrapped text.
      String[] words = text.replace("<br/>", " ").split("[\n\\s]");
      // Lines are rebuilt from scratch, so breaks in the input become spaces and reappear only
      // where the limit forces them.
      List<String> processedText = new ArrayList<String>();
      boolean largerThanMax;
      String currentText = "", lastValidText;

      for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
        // Keep the line as it was before this word joined it. E.g. with limit 100, if "aa bb" is
        // 80 px and "aa bb cc" is 120 px, then "aa bb" is stored and "cc" starts the next line.
        lastValidText = currentText;

        if (StringUtils.isNotBlank(currentText)) {
          currentText = currentText + " " + words[wordIndex];
        } else {
          currentText = words[wordIndex];
        }

        largerThanMax = internalGetWidth(currentText, true) > maxSize;

        if (largerThanMax) {
          // A first word that is already too wide has nothing before it to flush, so it stays
          // alone on its line.
          if (StringUtils.isNotBlank(lastValidText)) {
            processedText.add(lastValidText);
          }
          currentText = words[wordIndex];
        }
      }
      // Flushing only happens when a later word overflows, so the last pending line is added here.
      if (StringUtils.isNotBlank(currentText)) {
        processedText.add(currentText);
      }

      text = CollectionUtils.listToSeparatedString(processedText, "<br/>");
      textWidth = internalGetWidth(text, true);
    }

    // A single word still wider than the limit: accept its width as the new limit
    if (maxSize != null && textWidth > maxSize) {
      // The measured width becomes the limit, so the recursive call's width test fails and it
      // returns after one level.
      return internalCalculateSize(text, false, textWidth);
    } else {
      HTMLTextSize textSize = new HTMLTextSize();

      textSize.text = text;
      textSize.textWidth = textWidth;
      textSize.textHeight = internalGetHeight(text, true);

      return textSize;
    }
  }

  public static void main(String[] args) {
    System.out.println(calculateSize("Isto é um grande teste com uma grande-palavra no final!", true).renderValues());
    System.out.println(calculateSize("Isto é um grande teste com uma grande-palavra no final!", true, 500).renderValues());
    System.out.println(calculateSize("Isto é um grande teste com uma grande-palavra no final!", true, 300).renderValues());
    System.out.println(calculateSize("Isto é um grande teste com uma grande-palavra no final!", true, 200).renderValues());
  }

  public static HTMLTextSize calculateSize(String text, boolean convertNewLineToBreaks) {
    return internalCalculateSize(text, convertNewLineToBreaks, null);
  }

  public static HTMLTextSize calculateSize(String text, boolean convertNewLineToBreaks, int maxSize) {
    return internalCalculateSize(text, convertNewLineToBreaks, maxSize);
  }

  /**
   * Wraps at size; a word wider than that widens the text, but no further than maxSize.
   */
  public static HTMLTextSize calculateSize(String text, boolean convertNewLineToBreaks, int size, int maxSize) {
    HTMLTextSize textSize = internalCalculateSize(text, convertNewLineToBreaks, size);
    // Only the reported width is capped; the text keeps the long word. E.g. size 200, maxSize 300
    // and a 350 px word give 300.
    textSize.textWidth = Math.min(textSize.textWidth, Math.max(size, maxSize));
    return textSize;
  }

  private static Rectangle2D internalGetBounds(String text) {
    return font.getStringBounds(text, frc);
  }

  private static int internalGetHeight(String text, boolean parseLineToBreaks) {
    List<String> lines;
    int totalHeight = 0;

    if (StringUtils.isNotBlank(text)) {
      if (parseLineToBreaks) {
        lines = Arrays.asList(text.split("<br/>"));

        for (String line : lines) {
          // Each line's height is rounded up before summing.
          totalHeight += (int) Math.ceil(internalGetBounds(line).getHeight());
        }

        return totalHeight;
      } else {
        return (int) Math.ceil(internalGetBounds(text).getHeight());
      }
    }

    return 0;
  }

  private static int internalGetWidth(String text, boolean parseLineToBreaks) {
    List<String> lines;
    int lineWidth, maxWidth = 0;

    if (StringUtils.isNotBlank(text)) {
      if (parseLineToBreaks) {
        lines = Arrays.asList(text.split("<br/>"));

        for (String line : lines) {
          // Rounded up to whole pixels; blank text measures 0.
          lineWidth = (int) Math.ceil(internalGetBounds(line).getWidth());
          if (lineWidth > maxWidth) {
            maxWidth = lineWidth;
          }
        }

        return maxWidth;
      } else {
        return (int) Math.ceil(internalGetBounds(text).getWidth());
      }
    }

    return 0;
  }

  public static int getWidth(String text) {
    return internalGetWidth(text, true);
  }

  private String text;
  private int    textWidth;
  private int    textHeight;

  public String getText() {
    return text;
  }

  public int getTextHeight() {
    return textHeight;
  }

  public int getTextWidth() {
    return textWidth;
  }

  /**
   * Used by main, with newlines shown as '|'.
   */
  private String renderValues() {
    return " »»» Text: " + this.text.replace("\n", "|") + "  -  width:" + this.textWidth + "; height:" + this.textHeight;
  }

}
