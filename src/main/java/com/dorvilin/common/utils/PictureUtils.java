/*
 * Image transforms that each draw the input onto a new BufferedImage and return it, plus an
 * encoder that turns a result into an in-memory stream with its byte count. The canvas helper
 * keeps alpha when the source has it, graphics adds bilinear scaling, and markGraphics sets the
 * watermark font, grey colour and 60% opacity. Both watermark methods first copy the picture
 * through compress at its own size, then draw text on that copy.
 */
package com.dorvilin.common.utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Picture steps of PicProcessRequest.process; each returns a new picture for the next step.
 */
public class PictureUtils {

    /**
     * 1 比例缩放: width and height times ratio.
     */
    public static BufferedImage compress(BufferedImage image, double ratio) {
        // Each side is rounded on its own, so a 101 × 51 picture at ratio 0.5 becomes 51 × 26,
        // because 50.5 and 25.5 both round up.
        return compress(image, (int) Math.round(image.getWidth() * ratio), (int) Math.round(image.getHeight() * ratio));
    }

    /**
     * 2 固定尺寸缩放: exactly width × height.
     */
    public static BufferedImage compress(BufferedImage image, int width, int height) {
        BufferedImage target = canvas(image, width, height);
        Graphics2D g = graphics(target);
        // The source is stretched to fill the target, so the aspect ratio is kept only when the
        // caller passes matching sizes.
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return target;
    }

    /**
     * 3 旋转: turned by angle degrees on a canvas that holds the whole turned picture.
     */
    public static BufferedImage rotate(BufferedImage image, Integer angle) {
        double radians = Math.toRadians(angle);
        double sin = Math.abs(Math.sin(radians)), cos = Math.abs(Math.cos(radians));
        // The canvas is the bounding box of the turned rectangle: a 200 × 100 picture at 90
        // degrees has sin 1 and cos near 0, giving 100 × 200.
        int width = (int) Math.round(image.getWidth() * cos + image.getHeight() * sin);
        int height = (int) Math.round(image.getWidth() * sin + image.getHeight() * cos);
        BufferedImage target = canvas(image, width, height);
        Graphics2D g = graphics(target);
        // The origin moves to the canvas centre before turning, and the source is then drawn
        // centred on it, so the whole picture stays inside the box.
        g.translate(width / 2.0, height / 2.0);
        g.rotate(radians);
        g.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
        g.dispose();
        return target;
    }

    /**
     * 4 角落水印: the text in one corner, 0 top left, 1 top right, 2 bottom left, 3 bottom right.
     */
    public static BufferedImage water_mark_position(BufferedImage image, String text, Integer position) {
        BufferedImage target = compress(image, image.getWidth(), image.getHeight());
        Graphics2D g = markGraphics(target);
        FontMetrics metrics = g.getFontMetrics();
        // The margin is half the font size, so a 33-point font leaves 16 pixels.
        int margin = g.getFont().getSize() / 2;
        // Positions 0 and 2 sit on the left; any other value right-aligns the text against the
        // right edge.
        int x = position % 2 == 0 ? margin : target.getWidth() - metrics.stringWidth(text) - margin;
        // Positions 0 and 1 put the baseline one ascent below the margin; others lift it by the
        // descent so descenders stay inside.
        int y = position < 2 ? margin + metrics.getAscent() : target.getHeight() - margin - metrics.getDescent();
        g.drawString(text, x, y);
        g.dispose();
        return target;
    }

    /**
     * 5 全屏水印: the text repeated over the whole picture, tilted by rotate radians.
     */
    public static BufferedImage water_mark_oblique(BufferedImage image, String text, Float rotate) {
        BufferedImage target = compress(image, image.getWidth(), image.getHeight());
        Graphics2D g = markGraphics(target);
        g.rotate(rotate, target.getWidth() / 2.0, target.getHeight() / 2.0);
        FontMetrics metrics = g.getFontMetrics();
        int stepX = metrics.stringWidth(text) + g.getFont().getSize() * 2;
        int stepY = metrics.getHeight() * 3;
        // The grid runs from minus size to twice size on both axes so the tiles still cover the
        // corners once turned.
        int size = Math.max(target.getWidth(), target.getHeight());
        for (int y = -size; y < size * 2; y += stepY) {
            for (int x = -size; x < size * 2; x += stepX) {
                g.drawString(text, x, y);
            }
        }
        g.dispose();
        return target;
    }

    /**
     * 6 裁剪: the part from (x, y), width × height.
     */
    public static BufferedImage cut(BufferedImage image, int x, int y, int width, int height) {
        BufferedImage target = canvas(image, width, height);
        // No scaling happens here, so plain graphics suffice; drawing at (-x, -y) moves the wanted
        // part to the origin, and any area beyond the source stays transparent or black, depending
        // on the canvas type.
        Graphics2D g = target.createGraphics();
        g.drawImage(image, -x, -y, null);
        g.dispose();
        return target;
    }

    /**
     * The picture encoded by ImageIO in fileType. A format with no alpha gets the picture on white.
     */
    public static BufferedImageInputStream image2InputStream(BufferedImage image, String fileType) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false when it finds no writer for this format and picture;
            // only an alpha picture then gets a second try, flattened onto white RGB.
            if (!ImageIO.write(image, fileType, out) && image.getColorModel().hasAlpha()) {
                BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = rgb.createGraphics();
                g.drawImage(image, 0, 0, Color.WHITE, null);
                g.dispose();
                out.reset();
                ImageIO.write(rgb, fileType, out);
            }
            // When no write succeeds, the result is an empty stream of length 0, not an exception.
            return new BufferedImageInputStream(new ByteArrayInputStream(out.toByteArray()), out.size());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BufferedImage canvas(BufferedImage image, int width, int height) {
        // Alpha sources get an ARGB canvas so transparency survives; all others become opaque RGB.
        return new BufferedImage(width, height, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    private static Graphics2D graphics(BufferedImage target) {
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return g;
    }

    private static Graphics2D markGraphics(BufferedImage target) {
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The font scales with the shorter side: 600 × 400 gives 400 / 12 = 33 points, and a
        // shorter side under 144 pixels is held at 12.
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(target.getWidth(), target.getHeight()) / 12)));
        g.setColor(Color.GRAY);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        return g;
    }

    /**
     * An encoded picture and its byte count.
     */
    public static class BufferedImageInputStream {
        private final InputStream inputStream;
        private final long length;

        public BufferedImageInputStream(InputStream inputStream, long length) {
            this.inputStream = inputStream;
            this.length = length;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public long getLength() {
            return length;
        }
    }
}
