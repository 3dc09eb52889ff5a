/*
 * One answered term: its ID and whether the answer was correct; the no-argument form uses ID -999
 * and incorrect.
 */
package com.elmerel.common.models;

import java.io.Serializable;

public class MultiChoiceItemResult implements Serializable, Cloneable {

	private static final long serialVersionUID = 555L;
	public int ID;
	public boolean Correct;

	public MultiChoiceItemResult() {
		this(-999, false);
	}

	public MultiChoiceItemResult(int id, boolean correct) {
		super();
		ID = id;
		Correct = correct;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A plain field copy is enough because both fields are primitives.
		return super.clone();
	}
}
