package com.peltanor.rfax;

public class Capabilities {
}
