package com.peltanor.rfax;

public class FaxModem {
}
