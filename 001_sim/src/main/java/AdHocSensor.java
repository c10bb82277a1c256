/**
 * A sensor of a peer. Sensors read the environment state that all sensors and effectors share.
 */
class AdHocSensor {

  /** The one environment state of the simulation (an AdHocTestCommsState). */
  static Object theEnvState = null;
}
