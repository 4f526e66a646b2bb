package com.mirevo.jdbc.xml;

/**
* The base java class of elements in XML Ruler File
* 
*/
abstract class Rule {
  /**
   * Label of the record or column. Each subclass constructor sets it.
   */
  String name;
}
