package com.telbenex.thirdsdk.cortana.model;

import java.io.Serializable;

/**
 * Cortana 内容模版抽象类
 */
public abstract class CortanaModel implements Serializable {
}
