/**
 * An effector of a peer: it acts on the environment state that it shares with the sensors
 * (AdHocEffector.theEnvState is AdHocSensor.theEnvState).
 */
class AdHocEffector extends AdHocSensor {
}
