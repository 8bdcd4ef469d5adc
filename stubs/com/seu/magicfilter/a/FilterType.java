package com.seu.magicfilter.a;

// SKELETON: to be written (issue 6).
public enum FilterType {
	NONE
}
