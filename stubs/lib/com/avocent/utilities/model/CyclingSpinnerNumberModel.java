package com.avocent.utilities.model;

import javax.swing.SpinnerNumberModel;

/**
 * Stand-in for the maker's utility library class of this name, which no
 * registry serves: a whole-number spinner model that wraps around at its
 * ends, going from the maximum to the minimum and back.
 */
public class CyclingSpinnerNumberModel extends SpinnerNumberModel {

    public CyclingSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
	super(value, minimum, maximum, stepSize);
    }

    public Object getNextValue() {
	Object next = super.getNextValue();
	return next != null ? next : getMinimum();
    }

    public Object getPreviousValue() {
	Object previous = super.getPreviousValue();
	return previous != null ? previous : getMaximum();
    }
}
