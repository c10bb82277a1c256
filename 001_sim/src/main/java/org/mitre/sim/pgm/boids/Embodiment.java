package org.mitre.sim.pgm.boids;

// Base class for the bodies that sensors read and effectors act on.
public class Embodiment {}
