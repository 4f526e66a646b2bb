/*
 * Loads or creates DOM documents without DTD validation and without loading external entities.
 * Parse and configuration errors are logged and give null instead of an exception.
 */
package jet.xml;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLTools {

  public final static char delimer = '.';
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(XMLTools.class.getName());

  public static Document getDocument(String path) throws IOException {
    boolean validating = false; // Не проверяем синтаксис на основе DTD
    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    builderFactory.setValidating(validating);

    // Внешние сущности не подгружаем
    try {
      builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // If the parser does not support these features, the error is ignored and parsing continues
      // with the parser's defaults.
      builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // парсер не поддерживает эти признаки
    }

    // Получаем DocumentBuilder, который определяется фабрикой.
    javax.xml.parsers.DocumentBuilder builder = null;

    try {
      builder = builderFactory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      return null;
    }

    // Создаем обработчик ошибок.
    PrintWriter errorWriter = new PrintWriter(System.err, true);
    // This handler throws even on warnings, so any parser complaint ends in the null return below.
    builder.setErrorHandler(new XMLToolsErrorHandler(errorWriter));
    Document document = null;
    // С помощью DocumentBuilder получаем результирующий DOM-объект.
    try {
      if (path.toLowerCase().indexOf("://") > -1) { // Путь задан как URL
        document = builder.parse(path);
      } else { // Иначе - локальный файл
        document = builder.parse(new File(path));
      }
    } catch (SAXException ex) {
      if (logger.isErrorEnabled()) {
        logger.error(ex.getMessage());
      }
      return null;
    }
    return document;
  }

  /**
   * Returns a new empty document, or null if no builder can be configured.
   */
  public static Document createDocument() {

    Document document = null;

    try {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      document = documentBuilder.newDocument();
    } catch (ParserConfigurationException e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      return null;
    }
    return document;
  }

}
