// Stand-in for the obfuscated Event of the Spine runtime (com.b.a); the stand-in skeletons fire none.
package com.b.a;

public class h {
}
