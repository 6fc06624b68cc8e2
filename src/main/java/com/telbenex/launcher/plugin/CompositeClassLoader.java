package com.telbenex.launcher.plugin;

/**
 * Finds classes in the host first, then in the installed plugin package.
 */
public class CompositeClassLoader extends ClassLoader {

	private final ClassLoader second;

	public CompositeClassLoader(ClassLoader first, ClassLoader second) {
		super(first);
		this.second = second;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return second.loadClass(name);
	}
}
