package com.belrero.net.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
}
