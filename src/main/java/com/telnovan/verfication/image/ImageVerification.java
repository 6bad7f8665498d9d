/*
 * Renders a PNG challenge image and keeps the text drawn in it, so that a caller can later compare
 * input against getVerificationValue. The constructor does all the work. It reads height, width
 * and code length from the ImageConfig singleton and fills a white canvas. It then draws two sets
 * of gray lines five pixels apart, draws each character of a cut-down PasswordGenerator string
 * with its own random rotation and vertical jitter, and writes the PNG to the given stream. The
 * stream is not closed here. The Graphics2D context is disposed in finally, even when writing
 * fails.
 */
package com.telnovan.verfication.image;

import com.telnovan.util.PasswordGenerator;
import com.telnovan.verfication.properties.ImageConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

public class ImageVerification {

	private String value;

	public ImageVerification(OutputStream writer) throws IOException
	{
		Graphics2D g2 = null;
		// These parses run before the try, so a value that is not an integer throws
		// NumberFormatException before anything is drawn.
		int height = Integer.parseInt(ImageConfig.getInstance().get(ImageConfig.HEIGHT));
		int width = Integer.parseInt(ImageConfig.getInstance().get(ImageConfig.WIDTH));
		int lengthOfCode = Integer.parseInt(ImageConfig.getInstance().get(ImageConfig.LENGTH_OF_CODE));

		try
		{
			BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Random random = new Random(System.currentTimeMillis());
			g2 = im.createGraphics();
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, width, height);
			g2.setFont(new Font("arial", Font.BOLD, 36));

			this.value = PasswordGenerator.getGeneratePassword();
			// The configured length must not exceed the generated password's length, or substring
			// throws StringIndexOutOfBoundsException.
			this.value = this.value.substring(0,lengthOfCode);

			// Measured once for the whole string in the unrotated 36pt font; this width both
			// centres the text and lengthens the slanted lines.
			int text_width = g2.getFontMetrics().stringWidth(this.value);
			int text_height_descent = g2.getFontMetrics().getDescent();
			int text_height_ascent = g2.getFontMetrics().getMaxAscent();
			int x_pos_firstline=0;
			int y_pos_firstline=0;

			// With height 40 this draws horizontal lines at y = 0, 5, …, 35, eight in all.
			for(int i=0 ; i < height ; i=i+5)
			{
				g2.setColor(Color.GRAY);
				g2.drawLine(x_pos_firstline,y_pos_firstline+i, width, y_pos_firstline+i);
			}

			int x_pos_secondline=0;
			int y_pos_secondline=0;

			// Each line runs from (0, descent - j) to (width + text_width, height + descent - j),
			// giving parallel slanted lines; parts that fall outside the image are clipped.
			for(int j=0 ; j<height ; j=j+5)
			{
				g2.setColor(Color.GRAY);
				g2.drawLine(x_pos_secondline,(y_pos_secondline+text_height_descent)-j ,width+text_width,(height+text_height_descent)-j );
			}

			g2.setColor(Color.BLACK);
			int padding=2;
			// Centres the unrotated string: with width 150 and text_width 100, x = 75 - 50 - 2 =
			// 23; the baseline sits half the ascent below the middle.
			int x_pos_text= (width/2)-(text_width/2)-padding;
			int y_pos_text= (height/2)+(text_height_ascent/2)-padding;
			// One transform is shared by all characters, so each rotation adds to the earlier ones
			// and the slant builds up along the string.
			AffineTransform affineTransform = new AffineTransform();
			int accum=0;

			for(int i=0; i< this.value.length() ; i++)
			{
				int angle = random.nextInt(20);

				// Angle is 0–19; a positive turn uses it in full, a negative one uses half with
				// integer division, so 7 gives -3 degrees.
				affineTransform.rotate(random.nextBoolean()? Math.toRadians(angle):-Math.toRadians(angle/2));
				Font rotatedFont = new Font("arial", Font.BOLD, 36).deriveFont(affineTransform);
				g2.setFont(rotatedFont);
				String char_in_string = String.valueOf(this.value.charAt(i));
				int offset_y =random.nextInt(3);
				g2.drawString(char_in_string, x_pos_text+accum,y_pos_text+(random.nextBoolean()?-offset_y:offset_y));
				// Advances by the character's width in the current rotated font plus 2 pixels of
				// spacing.
				accum+=g2.getFontMetrics().stringWidth(char_in_string)+2;

			}

			ImageIO.write(im, "png", writer);

      	} catch (IOException e) {
       			 e.printStackTrace();
        		throw e;
      	}finally {
            if (g2 != null)
            		g2.dispose();
      		}
	}


	public String getVerificationValue()
	{
		return this.value;
	}

}
