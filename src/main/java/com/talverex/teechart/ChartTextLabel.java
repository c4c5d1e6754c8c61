/*
 * Keeps label text as an array of lines. setText splits input at Messages.lineSeparator after
 * replacing the translated "crlf" token, and getText rejoins the lines. drawBody paints the panel,
 * then draws each line aligned and optionally clipped. paint instead shrinks the rectangle to the
 * text, frames it through draw and drawAtPosition, and writes the joined text in one call. Both
 * paths choose the corner radius from verticalAlign first.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.Strings;

public class ChartTextLabel extends Panel {
    public transient boolean visible = true;
    private boolean clipText = true;
    protected transient String text = "";
    private Alignment horizontalAlign = Alignment.LEFT;
    private VerticalAlign verticalAlign = VerticalAlign.RECTANGLE;
    private TextLayout layout;
    private boolean autoSize;
    private String[] lines;
    private Font textFont;
    protected boolean transparent;

    public ChartTextLabel() {
        this((Chart) null);
    }

    public ChartTextLabel(Chart chart) {
        super(chart);
        this.layout = TextLayout.DEFAULT;
        this.autoSize = true;
        this.reset();
    }

    // Places the separator between entries, with none after the last one.
    private static String join(String separator, String[] parts) {
        String ret = "";

        for (int i = 0; i < parts.length; ++i) {
            ret = ret + (i > 0 ? separator : "") + parts[i];
        }

        return ret;
    }

    /**
     * A positive titleIdx draws a polygon from the rectangle rotated by that value. Otherwise 3D
     * graphics draw the rectangle at titleCount. Otherwise verticalAlign picks a plain rectangle
     * or a round one, with vertAnchor as both corner sizes.
     */
    private void drawAtPosition(Graphics graphics, Rectangle rect, int vertAnchor, int titleIdx, int titleCount) {
        if (titleIdx > 0) {
            graphics.drawPolygon(titleCount, graphics.rotateRectangle(rect, (double) titleIdx));
        } else if (graphics.is3D()) {
            graphics.drawRectangleAt(rect, titleCount);
        } else if (this.verticalAlign == VerticalAlign.RECTANGLE) {
            graphics.drawRectangle(rect);
        } else {
            graphics.drawRoundRectangle(rect, vertAnchor, vertAnchor);
        }

    }

    /**
     * Subclasses can override this per-line hook. Line i lands at top + i * lineHeight, so with
     * top 12 and height 14, index 2 is drawn at y 40.
     */
    protected void drawLine(AbstractCanvas canvas, int left, int top, int lineIndex, int lineHeight, String[] lines) {
        canvas.textOut(left, top + lineIndex * lineHeight, lines[lineIndex]);
    }

    public void drawText(AbstractCanvas canvas, Rectangle rect) {
        this.drawBody(canvas, rect);
    }

    /**
     * Unless hidden, this draws a shadow only for a visible brush on 2D graphics. A custom fill at
     * H 0 is stroked by the pen and the graphics brush is hidden; otherwise the label's own brush
     * is used. H and position become titleIdx and titleCount.
     */
    public void draw(Graphics graphics, Rectangle r, int H, int position) {
        if (!this.hidden) {
            if (this.getShadow().isShown() && this.getBrush().isVisible() && !graphics.is3D()) {
                this.shadow.drawShadow(graphics, r, H, position, false);
            }

            if (this.getBrush().isCustomFill() && H == 0) {
                this.getPen().drawWithStyle(graphics, r);
                graphics.getBrush().setVisible(false);
            } else {
                graphics.setBrush(this.getBrush());
            }

            graphics.setBorder(this.getBorder());
            this.drawAtPosition(graphics, r, 16, H, position);
        }

        // This check sits outside the hidden block, so a decoration is drawn even for a hidden
        // label.
        if (this.decoration != null) {
            this.decoration.draw(graphics, r);
        }
    }

    @Override
    public void setChart(Chart chart) {
        super.setChart(chart);
        if (this.textFont != null) {
            this.textFont.setChart(this.chart);
        }

    }

    /**
     * Does nothing when the joined text already equals value. value must not be null, and
     * replaceAll treats the translated "crlf" string as a regular expression.
     */
    public void setText(String value) {
        if (!this.getText().equals(value)) {
            this.lines = null;
            this.lines = Strings.splitString(value.replaceAll(Messages.translate("crlf"), Messages.lineSeparator),
                    Messages.lineSeparator);
            this.notifyChanged();
        }

    }

    public void setLines(String[] lines) {
        this.lines = lines;
        this.notifyChanged();
    }

    protected void drawBody(AbstractCanvas graphics, Rectangle r) {
        // Each decoration direction other than NONE inflates the rectangle once, so a decoration
        // set in both directions inflates it twice.
        if (this.decoration != null) {
            if (this.decoration.horizontal != Direction.NONE) {
                r.inflate(1, 1);
            }

            if (this.decoration.vertical != Direction.NONE) {
                r.inflate(1, 1);
            }
        }

        // Only RECTANGLE and ROUND_RECTANGLE set a radius (0 and 8); any other alignment keeps the
        // radius already set.
        if (this.verticalAlign.equals(VerticalAlign.RECTANGLE)) {
            this.setCornerRadius(0);
        } else if (this.verticalAlign.equals(VerticalAlign.ROUND_RECTANGLE)) {
            this.setCornerRadius(8);
        }

        super.paint(graphics, r);
        if (this.visible && this.lines != null) {
            graphics.setFont(this.getTextFont());
            int lineHeight = graphics.getFontHeight();
            String text = this.getText();
            // The line count comes from measuring the joined text, not from lines.length, so the
            // measured count must not exceed the array length used by drawLine.
            Fill f = this.chart.measureText(text);
            int l = f.lineCount;
            int w = f.width;
            int x;
            // Right alignment with right 200 and width 50 gives x 148. Centring with left 0, right
            // 100 and width 30 gives (0 + 100 - 30 - 2) / 2 = 34. Otherwise text starts 2 pixels
            // inside the left edge.
            if (this.horizontalAlign.equals(Alignment.RIGHT)) {
                x = r.getRight() - w - 2;
            } else if (this.horizontalAlign.equals(Alignment.CENTER)) {
                x = (r.getLeft() + r.getRight() - w - 2) / 2;
            } else {
                x = r.left + 2;
            }

            // The clip set here is removed after the loop, so text outside r is cut only while the
            // lines are drawn.
            if (this.clipText) {
                graphics.clipRectangle(r);
            }

            for (int i = 0; i < l; ++i) {
                this.drawLine(graphics, x, r.top + 2, i, lineHeight, this.lines);
            }

            if (this.clipText) {
                graphics.unClip();
            }
        }

    }

    @Override
    public void paint(Graphics graphics, Rectangle r) {
        String text = this.getText();
        // When there is text, the caller's rectangle is changed in place to the text's width and
        // height and centred within its old horizontal span.
        if (this.visible && this.lines != null) {
            graphics.setFont(this.getTextFont());
            int textWidth = graphics.textWidth(text);
            int right = r.getRight();
            r.width = textWidth;
            r.height = graphics.textHeight(text);
            // e.g. left 0, right 100, text width 30 gives left = 35.
            r.left = (right + r.left) / 2 - textWidth / 2;
        }

        if (this.decoration != null) {
            if (this.decoration.horizontal != Direction.NONE) {
                r.inflate2(1, 1);
            }

            if (this.decoration.vertical != Direction.NONE) {
                r.inflate2(1, 1);
            }
        }

        if (this.verticalAlign == VerticalAlign.RECTANGLE) {
            this.setCornerRadius(0);
        } else if (this.verticalAlign == VerticalAlign.ROUND_RECTANGLE) {
            this.setCornerRadius(8);
        }

        this.draw(graphics, r, 0, 0);
        if (this.visible && this.lines != null) {
            graphics.textOut(r.left, r.top + 2, text);
        }

    }

    protected Object reset() {
        this.visible = true;
        this.text = "";
        return this;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public VerticalAlign getVerticalAlign() {
        return this.verticalAlign;
    }

    public TextLayout getLayout() {
        return this.layout;
    }

    protected int getLineCount() {
        return this.lines == null ? 0 : this.lines.length;
    }

    /**
     * With lines {"a", "b"}, this returns "a", the separator, then "b". With null or empty lines,
     * it returns an empty string.
     */
    public String getText() {
        return this.getLineCount() == 0 ? "" : join(Messages.lineSeparator, this.lines);
    }

    public String[] getLines() {
        return this.lines;
    }

    /**
     * The font is created on first use with the chart current at that moment; setChart updates the
     * font's chart only once the font exists.
     */
    public Font getTextFont() {
        if (this.textFont == null) {
            this.textFont = new Font(this.chart);
        }

        return this.textFont;
    }

    public boolean isAutoSize() {
        return this.autoSize;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public Font getFont() {
        return this.getTextFont();
    }

    /**
     * A transparent label draws only its text, without fill or frame.
     */
    public boolean getTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean value) {
        this.transparent = setIfChanged(this.transparent, value);
    }

    public Rectangle getShapeBounds() {
        return this.getBounds();
    }

    public void setShapeBounds(Rectangle value) {
        this.setBounds(value);
    }

    public boolean isTransparent() {
        return this.transparent;
    }
}
