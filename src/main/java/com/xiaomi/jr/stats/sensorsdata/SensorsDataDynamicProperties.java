package com.xiaomi.jr.stats.sensorsdata;

/**
 * Properties a SensorsData channel reads again for every event.
 */
public interface SensorsDataDynamicProperties {
}
