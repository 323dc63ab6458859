/*
 * Serializable base for Session; it adds no state of its own.
 */
package app.session;

import java.io.Serializable;

/**
 * app依赖的数据类
 */
public abstract class BaseSession implements Serializable {
	public BaseSession() {
		super();
	}
}
