package jet.udo;

public class UDODesc
{
  String template;
  String designObject;
  String jrObjectResultCreator;
  String renderObject;
  String resultObject;
  String name;
  
  public String getRenderObject()
  {
    return renderObject;
  }
  
  /** Set UDO info manually.
   */
  UDODesc()
  {
  }
  
  /** Construct a description of the UDO.
   * @param aName the name of the UDO.
   * @param templateName the template class name of the UDO.
   * @param objectEditorName the designer class name of the UDO.
   * @param resultCreatorName the result creator class name of the UDO.
   * @param resultViewerName the render class name of the UDO.
   * @param resultObjectName the result class name of the UDO.
   */
  public UDODesc (String aName, String templateName, String objectEditorName, String resultCreatorName, String resultViewerName, String resultObjectName) throws UnsupportedUDOException
  {
    this.name = aName;
    this.template = templateName;
    this.designObject = objectEditorName;
    this.jrObjectResultCreator = resultCreatorName;
    this.renderObject = resultViewerName;
    this.resultObject = resultObjectName;
  }

  /** Get the jr object result creator name.
   */
  public String getJRObjectResultCreator()
  {
    return jrObjectResultCreator;
  }
  
  /** Get the name of the UDO.
   * @return the name.
   */
  public String getName()
  {
    return name;
  }
  
  /** Get the design class name of the UDO.
   * @return the design class name.
   */
  public String getDesignObject()
  {
    return designObject;
  }
  
  /** Validation hook called before registration; performs no checks.
   */
  final void validate()
  {
  }
  
  /** Get the template class name of the UDO.
   * @return the template class name.
   */
  public String getTemplate()
  {
    return template;
  }
  
  /** Get the result class name of the UDO.
   * @return the result class name.
   */
  public String getResultObject()
  {
    return resultObject;
  }

}
