// Stand-in for ActiveAndroid: marks a Model field stored in a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/** SQLite conflict clauses for a UNIQUE column. */
	enum ConflictAction {
		FAIL, IGNORE, REPLACE
	}

	String name();

	boolean unique() default false;

	ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
