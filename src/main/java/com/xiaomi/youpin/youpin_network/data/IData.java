package com.xiaomi.youpin.youpin_network.data;

import java.io.Serializable;

/**
 * Class: IData
 * Description: 数据基类接口
 */
public interface IData extends Serializable {


}
