package com.seu.magicfilter.a;

/**
 * Part of the stand-in for the GPU filter renderer (see b): its own filter types, each the 4x5
 * colour matrix (rows R, G, B, A; columns R, G, B, A, offset 0..255) that b applies.
 */
public enum FilterType {
	NONE(new float[] {
			1, 0, 0, 0, 0,
			0, 1, 0, 0, 0,
			0, 0, 1, 0, 0,
			0, 0, 0, 1, 0 }),
	GRAYSCALE(new float[] {
			0.299f, 0.587f, 0.114f, 0, 0,
			0.299f, 0.587f, 0.114f, 0, 0,
			0.299f, 0.587f, 0.114f, 0, 0,
			0, 0, 0, 1, 0 }),
	SEPIA(new float[] {
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1, 0 }),
	INVERT(new float[] {
			-1, 0, 0, 0, 255,
			0, -1, 0, 0, 255,
			0, 0, -1, 0, 255,
			0, 0, 0, 1, 0 }),
	WARM(new float[] {
			1.15f, 0, 0, 0, 15,
			0, 1.05f, 0, 0, 5,
			0, 0, 0.8f, 0, -10,
			0, 0, 0, 1, 0 }),
	COOL(new float[] {
			0.8f, 0, 0, 0, -10,
			0, 1.0f, 0, 0, 5,
			0, 0, 1.15f, 0, 20,
			0, 0, 0, 1, 0 }),
	VINTAGE(new float[] {
			0.6f, 0.3f, 0.1f, 0, 35,
			0.2f, 0.6f, 0.1f, 0, 25,
			0.2f, 0.3f, 0.3f, 0, 15,
			0, 0, 0, 1, 0 }),
	HIGH_CONTRAST(new float[] {
			1.6f, 0, 0, 0, -77,
			0, 1.6f, 0, 0, -77,
			0, 0, 1.6f, 0, -77,
			0, 0, 0, 1, 0 });

	public final float[] matrix;

	FilterType(float[] matrix) {
		this.matrix = matrix;
	}
}
