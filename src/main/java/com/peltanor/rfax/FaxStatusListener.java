package com.peltanor.rfax;

public interface FaxStatusListener {
}
