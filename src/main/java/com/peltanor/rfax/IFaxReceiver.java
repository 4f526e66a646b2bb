package com.peltanor.rfax;

public interface IFaxReceiver {
}
