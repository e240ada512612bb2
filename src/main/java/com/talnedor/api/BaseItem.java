package com.talnedor.api;

import java.io.Serializable;

public class BaseItem implements ApiModel, Serializable {

}
