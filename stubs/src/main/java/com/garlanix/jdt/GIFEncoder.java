/*
 * Stand-in for the GIF encoder class the JDT code was written against, which
 * no part of the source holds. It keeps just the members the code calls:
 * the constructor taking an AWT image and Write(OutputStream). The image is
 * drawn into a BufferedImage and the GIF itself is written by
 * javax.imageio.ImageIO.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class GIFEncoder {

    private final BufferedImage m_Image;

    public GIFEncoder(Image image) {
        m_Image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = m_Image.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }

    public void Write(OutputStream out) throws IOException {
        if (!ImageIO.write(m_Image, "gif", out)) {
            throw new IOException("no GIF writer");
        }
    }
}
