/*
 * LayoutItem is one placed piece of a laid-out page: a text run, space, newline, alignment marker,
 * image, rule, or a form control (radio button, check box, dropdown, label, text area, bar). A
 * caller builds it with a text range and a type, then calls one init method, which sets font or
 * image, colors and anchor, computes width, height and ascent, and, except for initText,
 * overwrites the type. paint and getTop read the public x and baseline, so those must be set
 * before painting. The data field holds per-type state: a Boolean for check boxes and radios, a
 * Vector of value, maximum and step height for bars, and a Hashtable for dropdowns. split and wrap
 * break text items into smaller items.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LayoutItem {

  /**
   * Shared by every instance; while null, the dropdown box and its popup are filled plain white
   * instead of calling paintBackground.
   */
  public static Settings settings = null;

  // text content of item
  public String text;

  // item type
  public int type = 0;

  // the line this item belongs to
  public int line = 0;

  // start, end and length of item
  public int start = 0, end = 0, length = 0;

  // x position
  public int x = 0;

  // baseline y position
  public int baseline = 0;

  // width, height and ascent (rendering) dimensions
  public int width = 0, height = 0, ascent = 0;

  // foreground and highlight color
  public int foreground, highlight;

  // font or image, and optional per-type data
  public Object font = null, data = null;

  // if selected
  public boolean selected = false;

  // anchor index, -1 if none
  public int anchor = -1;

  /**
   * Records the range [start, end) within text, so start 4 and end 9 give length 5; width, height
   * and ascent stay zero until an init method runs.
   */
  public LayoutItem(String text, int start, int end, int type, int line) {
    this.text = text;
    this.start = start;
    this.end = end;
    this.type = type;
    this.line = line;
    length = end - start;
  }

  /**
   * Measures only spaces (1) and words (3) by their substring. Every other type gets width 0 and
   * the font's height. When text is null it returns after storing font, colors, anchor and line,
   * so the dimensions keep their old values.
   */
  public final void initText(Font font, int fg, int highlight, int anchor, int line, boolean sub) {
    this.font = font;
    foreground = fg;
    this.highlight = highlight;
    this.anchor = anchor;
    this.line = line;
    // rendering dimensions
    if (text == null) return;
    switch (type) {
      case 1: // space
      case 3: // word
        width = font.substringWidth(text, start, length);
        height = font.getHeight();
        ascent = UiUtil.ascent(font);
        break;
      default:
        width = 0; height = font.getHeight();
        ascent = UiUtil.ascent(font);
        // The halving applies only to non-text types such as newlines: height 16 and ascent 12
        // become 8 and 6.
        if (sub) {
          ascent /= 2;
          height /= 2;
        }
        break;
    }
  }

  /**
   * The image is kept in the font field, and paint casts it back. An anchored 20x10 image gets
   * width 24, ascent 14 and height 18, leaving room for the 2-pixel border paint draws. An
   * unanchored one gets 20, 10 and 14.
   */
  public final void initImage(Image image, int fg, int highlight, int anchor) {
    font = image;
    foreground = fg;
    this.highlight = highlight;
    this.anchor = anchor;
    // rendering dimensions
    width = image.getWidth();
    ascent = image.getHeight();
    if (anchor != -1) {
      width += 4;
      ascent += 4;
    }
    height = ascent + 4;
    type = 4;
  }

  /**
   * The width of 1 only reserves space, because paint stretches the rule across the whole clip
   * width.
   */
  public final void initRule(int fg) {
    foreground = fg;
    width = 1; height = 10; ascent = 6;
    type = 13;
  }

  /**
   * The label string goes into data, not text, so split, wrap and toString do not see it. The
   * width is one font height, halved when half is set: height 15 gives 7.
   */
  public final void initLabel(Font font, String text, int fg, int bg, boolean half) {
    this.font = font;
    data = text;
    foreground = fg;
    highlight = bg; // rendering dimensions
    height = font.getHeight();
    ascent = UiUtil.ascent(font);
    width = height;
    if (half) width /= 2;
    type = 14;
  }

  public final void initDropdown(Font font, int fg, int bg, Vector itemlist, int selected, int anchor) {
    this.font = font;
    foreground = fg;
    highlight = bg;
    this.anchor = anchor;
    // Keys: "ac" is whether the popup is open, "si" is the selected index, "il" is the choice
    // list. While the popup is open, paintPopup adds "tb".
    data = new Hashtable();
    ((Hashtable) data).put("ac", new Boolean(false));
    ((Hashtable) data).put("si", new Integer(selected));
    ((Hashtable) data).put("il", itemlist);
    // rendering dimensions
    height = font.getHeight() + 2;
    ascent = UiUtil.ascent(font) + 1;
    // The widest choice plus padding plus a square of side height for the arrow: widest 40 and
    // font height 12 give height 14 and width 61.
    width = maxWidth(font, itemlist) + 7 + height;
    type = 12;
  }

  /**
   * data holds value, maxValue and step height, in the element order that paint, getValue and step
   * read. Ascent 12 and maxValue 5 give step height 2 and width 60, one column ascent wide per
   * step.
   */
  public final void initBar(Font font, int bg, int anchor, int value, int maxValue) {
    this.font = font;
    highlight = bg;
    this.anchor = anchor;
    data = new Vector();
    ((Vector) data).addElement(new Integer(value));
    ((Vector) data).addElement(new Integer(maxValue));
    // rendering dimensions
    height = font.getHeight();
    ascent = UiUtil.ascent(font);
    int stepHeight = ascent / maxValue;
    if (stepHeight == 0) stepHeight = 1;
    ((Vector) data).addElement(new Integer(stepHeight));
    width = maxValue * ascent;
    type = 16;
  }

  /**
   * A text area is four font heights wide and keeps no data.
   */
  public final void initTextArea(Font font, int bg, int anchor) {
    this.font = font;
    highlight = bg;
    this.anchor = anchor;
    // rendering dimensions
    height = font.getHeight();
    ascent = UiUtil.ascent(font);
    width = 4 * height;
    type = 15;
  }

  /**
   * The checked state lives in data as a Boolean. The box is a square one font height wide.
   */
  public final void initCheckBox(Font font, int fg, int bg, boolean checked, int anchor) {
    this.font = font;
    foreground = fg;
    highlight = bg;
    data = new Boolean(checked);
    this.anchor = anchor;
    // rendering dimensions
    height = font.getHeight();
    ascent = UiUtil.ascent(font);
    width = height;
    type = 11;
  }

  /**
   * Same layout as initCheckBox. Only the type, 10, differs, and that selects the round mark in
   * paint.
   */
  public final void initRadioButton(Font font, int fg, int bg, boolean checked, int anchor) {
    this.font = font;
    foreground = fg;
    highlight = bg;
    data = new Boolean(checked);
    this.anchor = anchor;
    // rendering dimensions
    height = font.getHeight();
    ascent = UiUtil.ascent(font);
    width = height;
    type = 10;
  }

  public final void paint(Graphics g) {
    // Highlight rectangles start at top, which adds font padding above the ascent, while text is
    // drawn on baseline.
    int top = getTop();
    switch (type) {
      case 3: // word
      case 1: // space
        if (font != null) g.setFont((Font) font);
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, top, width, height);
        }
        g.setColor(foreground);
        g.drawSubstring(text, start, length, x, baseline, Graphics.LEFT | Graphics.BASELINE);
        break;
      case 10: // round mark
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, top, width, height);
        }
        // For width 15: s is 7, and the offset is 7/2 + 1 = 4. A grey copy is drawn one pixel
        // down-right as a shadow, white is filled when unchecked, and finally the mark is drawn in
        // foreground with checked passed as the last argument.
        int cx = x, cy = top, s = width / 2;
        cx += s / 2 + (width & 1);
        cy += s / 2 + (width & 1);
        boolean checked = ((Boolean) data).booleanValue();
        UiUtil.drawRadio(g, cx + 1, cy + 1, s, 0x808080, true);
        if (!checked) UiUtil.drawRadio(g, cx, cy, s, 0xffffff, true);
        UiUtil.drawRadio(g, cx, cy, s, foreground, checked);
        break;
      case 11: // box with check mark
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, top, width, height);
        }
        g.setColor(foreground);
        // For width 14: s2 is 10 and cx2 is x + 2. Each check-mark stroke is drawn twice, one
        // pixel apart, so it is two pixels thick.
        int cx2 = x, cy2 = top, s2 = width / 2 + 3;
        cx2 += s2 / 2; cy2 += s2 / 2;
        cx2 -= 3; cy2 -= 3;
        if (((Boolean) data).booleanValue()) {
          int ax1 = cx2 + 2, ay1 = cy2 + s2 / 2,
            ax2 = cx2 + s2 / 2 - 1, ay2 = cy2 + s2 - 3,
            ax3 = cx2 + s2 - 4, ay3 = cy2 + 2;
          g.drawLine(ax1, ay1, ax2, ay2);
          g.drawLine(ax1 + 1, ay1, ax2 + 1, ay2);
          g.drawLine(ax2, ay2, ax3, ay3);
          g.drawLine(ax2 + 1, ay2, ax3 + 1, ay3);
        }
        g.drawRect(cx2, cy2, s2 - 1, s2 - 1);
        UiUtil.drawFrame(g, cx2, cy2, s2, s2, 1, 0x808080);
        break;
      case 12: // dropdown list
        final int textOffset = 2;
        // The arrow cell is the right-hand square, height pixels wide. The popup frame is painted
        // before the box and its contents after it, so the open list covers the box.
        int arrowX = x + width - height;
        if (isActive()) paintPopup(g, x, top, true);
        UiUtil.drawFrame(g, x, top, width, height, 2, 0x808080);
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, top, width, height);
        } else {
          if (settings != null) settings.paintBackground(g, x, top, width, height);
          else {
            g.setColor(0xffffff);
            g.fillRect(x, top, width, height);
          }
        }
        g.setColor(foreground);
        g.drawRect(x, top, width - 1, height - 1);
        g.drawLine(arrowX, top, arrowX, top + height - 1);
        int arrowSize = height / 2,
            arrowOffs = (height - arrowSize) / 2;
        // The arrow is drawn only when there is more than one choice to switch between.
        if (getItemCount() > 1) UiUtil.drawMark(g, arrowX + arrowOffs, top + arrowOffs,
          arrowSize, foreground, Graphics.BOTTOM);
        if (isActive()) paintPopup(g, x, top, false);
        else {
          g.setColor(foreground);
          g.setFont((Font) font); // paint text
          g.drawString(getSelectedText(), x + textOffset, baseline,
            Graphics.LEFT | Graphics.BASELINE);
        }
        break;
      case 13: // horizontal rule
        g.setColor(foreground);
        g.fillRect(g.getClipX(), baseline - ascent, g.getClipWidth(), 1);
        break;
      // Alignment markers only steer layout and draw nothing.
      case 5:  // left
      case 6:  // right
      case 7:  // center
        break;
      case 4: // image
        // The filled rectangle is the full width and ascent, and the image sits inset by 2 pixels,
        // forming the border initImage reserved.
        if (anchor != -1) {
          g.setColor((selected) ? highlight : foreground);
          g.fillRect(x, baseline - ascent, width, ascent);
          g.drawImage((Image) font, x + 2, baseline - 2, Graphics.LEFT | Graphics.BOTTOM);
        } else {
          g.drawImage((Image) font, x, baseline, Graphics.LEFT | Graphics.BOTTOM);
        }
        break;
      case 14: // label
        if (font != null) g.setFont((Font) font);
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, top, width, height);
        }
        if (data != null) {
          g.setColor(foreground);
          g.drawString((String) data, x + width / 2,
            baseline, Graphics.HCENTER | Graphics.BASELINE);
        }
        break;
      case 16: // diagram
        if (selected) {
          g.setColor(highlight);
          g.fillRect(x, baseline - ascent, width, ascent);
        }
        Vector drawData = (Vector) data;

        int cValue = ((Integer) drawData.elementAt(0)).intValue();
        int mValue = ((Integer) drawData.elementAt(1)).intValue();
        int pValue = ((Integer) drawData.elementAt(2)).intValue();

        int stpOffsX = x;

        // Column i is i * step height tall. With value 3, maximum 5 and step 2, the heights are 2,
        // 4, 6, 8 and 10, and the first three are black.
        for (int i = 1; i <= mValue; i++) {
          g.setColor((i <= cValue) ? 0x000000 : 0xc0c0c0);
          g.fillRect(stpOffsX, baseline - i * pValue, ascent, i * pValue);
          stpOffsX += ascent;
        }
        break;
    }
  }

  // copy the bounds of this item to the specified
  // Bounds instance.
  public final void fillBounds(Bounds bounds) {
    bounds.x = x;
    bounds.y = getTop();
    bounds.width = width;
    bounds.height = height;
  }

  public final Vector split() {
    Vector v = new Vector();
    int ltype = 3,
        ts = start, tp = start;
    while (tp < end) {
      int ctype = classify(text.charAt(tp));
      if (ctype != ltype || ltype == 2) {
        if (ts != tp) {
          v.addElement(new LayoutItem(text, ts, tp, ltype, 0));
        }
        ts = tp;
        ltype = ctype;
      }
      tp++;
    }
    if (ts != end) {
      v.addElement(new LayoutItem(text, ts, end, ltype, 0));
    }
    return v;
  }

  // wrap this LayoutItem instance to fit the maximum width. if necessary,
  // a new LayoutItem instance will be returned with the rest of this item.
  public final LayoutItem wrap(int maxWidth) {
    // this will only be applied to text items!
    Font f = (Font) font;
    // Adds character widths until one overflows. The returned item holds [start, ii), the part
    // that fits, and this item keeps [ii, end). Both are re-measured with sub false. With 6-pixel
    // characters, "abcd" and maxWidth 20 return "abc" and leave "d". If the first character alone
    // overflows, the returned item is empty and this one is unchanged. null means everything fits.
    int aryWidth = 0;
    for (int ii = start; ii < end; ii++) {
      char ch = text.charAt(ii);
      int cw = f.charWidth(ch);
      if (aryWidth + cw > maxWidth) {
        // wrap-point found
        LayoutItem wid = new LayoutItem(text, start, ii, type, line);
        wid.initText((Font) font, foreground, highlight, anchor, line, false);
        start = ii;
        length = end - start;
        initText((Font) font, foreground, highlight, anchor, line, false);
        return wid;
      }
      aryWidth += cw;
    }
    return null;
  }

  public final String toString() {
    // Types 10 to 16 all print "<undef>".
    if (type == 3) return "'" + text.substring(start, end) + "'";
    else if (type == 1) return "<sp>";
    else if (type == 2) return "<nl>";
    else if (type == 4) return "<image>";
    else if (type == 7) return "<center>";
    else if (type == 5) return "<left>";
    else if (type == 6) return "<right>";
    else return "<undef>";
  }

  // get the top display pixel of this item
  private int getTop() {
    // Only Font-backed items subtract padding, and images skip it: baseline 40, ascent 12 and
    // padding 2 give top 26.
    int heightExtent = 0;
    if (font != null && font instanceof javax.microedition.lcdui.Font) {
      Font f = (Font) font;
      final int face = f.getFace(), style = f.getStyle(), size = f.getSize();
      heightExtent = UiUtil.fontPadding(face, style, size);
    }
    return baseline - ascent - heightExtent;
  }

  /**
   * Only the plain space is a space; tabs and other whitespace count as word characters.
   */
  private static int classify(char ch) {
    switch (ch) {
      case ' ':
        return 1;
      case '\n':
      case '\r':
        return 2;
      default:
        return 3;
    }
  }

  /**
   * Returns 0 for an empty list.
   */
  private static int maxWidth(Font font, Vector choices) {
    int k = 0;
    for (int ii = 0; ii < choices.size(); ii++) {
      String choice = (String) choices.elementAt(ii);
      int width = 0;
      if ((width = font.stringWidth(choice)) > k) k = width;
    }
    return k;
  }

  // get the currently selected value from this diagram.
  public final int getValue() {
    Vector barData = (Vector) data;
    int value = ((Integer) barData.elementAt(0)).intValue();
    return value;
  }

  // changes the value in the specified direction.
  public final void step(boolean up) {
    // Clamps to 0..maxValue and replaces element 0, leaving the maximum and step height untouched.
    Vector barData = (Vector) data;
    int value = ((Integer) barData.elementAt(0)).intValue(),
      maxValue = ((Integer) barData.elementAt(1)).intValue();
    if (up && value < maxValue) value++;
    else if (!up && value > 0) value--;
    barData.setElementAt(new Integer(value), 0);
  }

  /**
   * Indexes "il" with "si".
   */
  private String getSelectedText() {
    Vector items = getItems();
    int si = getSelectedIndex();
    String selectedText = (String) items.elementAt(si);
    return selectedText;
  }

  private Vector getItems() {
    return (Vector) ((Hashtable) data).get("il");
  }

  private int getItemCount() {
    return getItems().size();
  }

  public final int getSelectedIndex() {
    return ((Integer) ((Hashtable) data).get("si")).intValue();
  }

  private void setSelectedIndex(int si) {
    ((Hashtable) data).put("si", new Integer(si));
  }

  public final void scrollUp() {
    // Needs the popup block that paint caches while the dropdown is active. The block's new
    // selection is copied back into "si".
    TextBlock block = (TextBlock) ((Hashtable) data).get("tb");
    block.scrollUp();
    setSelectedIndex(block.selected);
  }

  public final void scrollDown() {
    TextBlock block = (TextBlock) ((Hashtable) data).get("tb");
    block.scrollDown();
    setSelectedIndex(block.selected);
  }

  private boolean isActive() {
    return ((Boolean) ((Hashtable) data).get("ac")).booleanValue();
  }

  /**
   * Dropping "tb" on close makes the next opening rebuild the popup for the current clip and
   * position.
   */
  public final void setActive(boolean a) {
    ((Hashtable) data).put("ac", new Boolean(a));
    if (!a) {
      ((Hashtable) data).remove("tb");
    }
  }

  private void paintPopup(Graphics g, int x, int y, boolean onlyBounds) {
    TextBlock block = (TextBlock) ((Hashtable) data).get("tb");
    // Built once per opening. It fits rows above and below the box within the clip: height 10,
    // clip 0..100 and top 45 give 4 above and 4 below. With 6 choices, 6 rows are visible and
    // downIndex is 1, so the list starts one row above the box.
    if (block == null) {
      Vector items = getItems();
      Font f = (Font) font;
      int height = f.getHeight(),
        clipTop = g.getClipY(), clipBottom = clipTop + g.getClipHeight(),
        top = getTop();
      int itemsAbove = (top - clipTop - height / 2) / height,
        itemsBelow = (clipBottom - (top + height + height / 2)) / height,
        itemsVisible = Math.min(items.size(), itemsAbove + itemsBelow + 1),
        downIndex = Math.max(itemsVisible - (itemsBelow + 1), 0);
      block = new TextBlock(f, highlight, items);
      block.setMargin(1, 0);
      block.offset = 0;
      block.setWidth(maxWidth(f, items) + 8);
      block.setHeight(f.getHeight() * itemsVisible + 2);
      block.x = x;
      block.y = y - downIndex * height;
      block.build();
      ((Hashtable) data).put("tb", block);
    }
    // Synced on every paint so the highlighted row follows "si".
    block.setSelectedIndex(getSelectedIndex());
    // first do only bounds
    int bx = block.x,
        by = block.y,
        bw = block.width,
        bh = block.height;
    if (onlyBounds) {
      UiUtil.drawFrame(g, bx, by, bw, bh, 2, 0x808080);
    } else {
      if (settings != null) settings.paintBackground(g, bx, by, bw, bh);
      else {
        g.setColor(0xffffff);
        g.fillRect(bx, by, bw, bh);
      }
      block.paint(g);
    }
  }

}
