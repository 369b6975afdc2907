/*
 * Takes a single barometric reading. The constructor starts listening to the default pressure
 * sensor, and the first event is converted to psi and stops the listening. scrape then copies that
 * value or, if none has arrived yet, adds a status message as an error.
 */
package com.dormevo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class PressureSensorReader implements SensorEventListener, Scraper {

  private static final Float PSI_PER_PASCAL = 0.000145038f;

  private Context context;
  private SensorManager sensorManager;
  private Sensor pressureSensor;
  private SensorEventListener listener;
  private Float barometricPsi;
  private String statusMessage;

  PressureSensorReader(Context context) {
    // Reason reported by scrape while no reading exists; replaced below when the sensor manager or
    // the pressure sensor is absent.
    statusMessage = "no barometricPSI yet";
    this.context = context;
    this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (this.sensorManager != null) {
      this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
      if (this.pressureSensor != null) {
        this.sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_FASTEST);
      } else {
        statusMessage = "no pressure sensor found";
      }
    } else {
      statusMessage = "no sensorManager";
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Android pressure is in hectopascals: 1013.25 hPa × 100 = 101325 Pa, × 0.000145038 ≈ 14.70
    // psi. Unregistering here keeps only this first sample.
    this.barometricPsi = event.values[0] * 100f * PSI_PER_PASCAL;
    this.sensorManager.unregisterListener(this);
  }

  @Override
  public void scrape(ScrapeData scrapeData) {
    if (barometricPsi != null) {
      scrapeData.barometricPsi = this.barometricPsi;
    } else {
      scrapeData.addError(statusMessage);
    }
  }
}
