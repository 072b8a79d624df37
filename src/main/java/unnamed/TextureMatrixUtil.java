/*
 * Edits a 4x4 OpenGL texture matrix in place, applying each transform about the center of the unit
 * texture square.
 */
package unnamed;

import android.opengl.Matrix;

public abstract class TextureMatrixUtil {

	public static void flipVertical(float[] textureTransform) {
		// Mirrors around y = 0.5, so a texture y of 0.2 maps to 0.8.
		Matrix.translateM(textureTransform, 0, 0.0F, 0.5F, 0.0F);
		Matrix.scaleM(textureTransform, 0, 1.0F, -1.0F, 1.0F);
		Matrix.translateM(textureTransform, 0, -0.0F, -0.5F, 0.0F);
	}

	public static void rotateAroundCenter(float[] matrix, float angle) {
		// Rotates by the given angle in degrees about the z axis through (0.5, 0.5).
		Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
		Matrix.rotateM(matrix, 0, angle, 0f, 0f, 1f);
		Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
	}
}
