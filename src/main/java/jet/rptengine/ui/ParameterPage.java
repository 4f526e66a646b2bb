/*
 * Holds the input for one parameter: a prompt line, an optional format line and a drop combo,
 * placed at fixed positions in a null-layout panel. When getBeColumn() is 4, the combo lists show
 * values and getValue maps the selected index onto the display values. Otherwise the combo's own
 * text is the value. Outside mode 4, the chosen value is kept out of the drop list: initControls
 * removes the first one and valueChanged swaps later ones.
 */
package jet.rptengine.ui;

import guitools.GTDropCombo;
import guitools.StaticText;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.formula.ParamDesc;

class ParameterPage extends Panel implements ValueChangeListener
{
	ParamDesc param ;
	GTDropCombo combo ;
	Vector values ;
	
	/**
	 * Stays null when the starting value was not in the list; isModified then always returns true,
	 * because equalsIgnoreCase(null) is false.
	 */
	String initialValue = null ;
  
	String lastValue ;
	
	Locale locale ;
	
	
	String getValue()
	{
    
		if( param.getBeColumn() == 4 )
		{
		  int index = combo.getSelectedIndex() ;
		  // With nothing selected but a non-empty list, the first entry counts as chosen.
		  if( index == -1 &&
		  	  this.values != null && this.values.size() > 0 
		  	)
		  	index = 0 ;
		  	
		  if( index == -1 )
		    return param.getDisplayValue( param.getValue() ,this.locale);  
		  else
		    return (String) this.param.getDisplayValues(this.locale).elementAt( index );
		}
		else
		  return combo.getValue() ;
	}
	
	public void valueChanged( java.awt.Component comp,String value )
	{
		// Outside mode 4, puts the previously shown value back into the drop list and takes the
		// newly chosen one out.
		if( param.getBeColumn() != 4 &&
			( lastValue == null || lastValue.equalsIgnoreCase( value ) == false ) )
		{
			if( lastValue != null )
				values.addElement(lastValue );
			values.removeElement( value );
		}
		lastValue = value ;
		
	}
	
	
	public void setValue(String value )
	{
	    combo.setValue( value );
		
	}
	
	ParameterPage(ParamDesc pd ,java.util.Locale locale )
	{
	
		this.setLayout(null) ;
		
		param = pd ;
		
		// In mode 4 the list holds show values, while getValue returns the display value at the
		// same index, so the two lists must line up.
		values = 
			( 
			  pd.getBeColumn() == 4	)
			?
			  pd.getShowValues() 
			: 
			  pd.getDisplayValues( locale ); 
		
		this.locale = locale ;
		
		this.initControls() ;
	}
	
	void gotActive()
	{
		combo.requestFocus() ;
	}
	
    ParamDesc getParameter()
    {
    	return param ;
    }
    
   public boolean isModified()
   {
	   if( this.getValue().equalsIgnoreCase(initialValue))
	     return false ;
	   else
	     return true ;
	     
	    
   }
    
   void initControls()
   {
   	  int x = 10 ;
   	  int y = 10 ;
   	  int rowheight = 25 ;
   	  int width = 300 ;
   	  int comboheight = 25 ;
   	  Font font = UIResource.getFont("Control Font") ;
   	  
   	  String prompt = param.promptText ;
   	  if( prompt.length() > 0 )
   	  {
   	  	StaticText t = new StaticText( prompt ) ;
   	  	t.setFont(font) ;
   	  	rowheight = t.getHeight(2) ;
   	  	t.setBounds(x , y ,width ,rowheight) ;
   	  	this.add(t) ;
   	  	y += rowheight ;
   	  }
   	  
   	  
   	  
      String format = param.getFormat() ;
   	  
   	  if( format.length() > 0 )
   	  {
   	  	StaticText t = new StaticText( 
   	  	   JResource.getDlgText("ParamInputDialog","Format")
   	  	 + format  ) ;
   	  	t.setFont(font) ;
   	  	rowheight = t.getHeight(2) ;
   	  	t.setBounds(x , y ,width ,rowheight) ;
   	  	this.add(t) ;
   	  	y += rowheight ;
   	  }



   	  
   	  // Leaves one more row plus 10 pixels below the text lines. With no prompt or format, bottom
   	  // is 10+25+10=45 and the panel height is 45+25+20=90.
   	  int bottom = y + rowheight + 10 ;
   	  
   	  
   	  String selvalue = param.getDisplayValue(param.getValue()
   	  ,locale) ;
   	  
   	  // An empty current value falls back to the default. A column parameter whose value is not in
   	  // the list falls back to the first entry.
   	  if( ( selvalue == "" || selvalue.length() == 0 ) && 
   	  	  values.size() > 0 )
   	  {
   	  	selvalue = param.getDefaultValue() ;
   	  }
   	  
   	  combo = new GTDropCombo(values, param.getBeColumn() != 4 ) ;
   	  combo.setEditable( ! param.isColumnCal() ) ;
   	  
   	  
   	  if( ! values.contains(selvalue) && param.isColumn()
   	  	   && values.size() > 0 )
   	  	 selvalue = (String)values.firstElement() ;
   	  
   	  if( values.contains( selvalue ))
   	  {
   	    combo.setValue( selvalue ) ;  
   		this.initialValue = selvalue ;
   		if( param.getBeColumn() != 4 )
   		  values.removeElement( selvalue ) ;
   	  
      	lastValue = selvalue  ;		
   	  }
   	  
   	  // Focus events on the panel are passed on to the combo.
   	  this.addFocusListener(combo) ;
   	  
   	  
   	  combo.setFont(font) ;
   	  FontMetrics fm = this.getFontMetrics(font) ;
   	  int h = fm.getHeight() ;
   	  // The combo is one line of the control font tall, plus 3 pixels.
   	  h += 3 ;
   	  combo.setBounds(x,y,width,h) ;
   	   
      this.add(combo) ;
      
      this.setSize(320,bottom + comboheight + 20) ;
   }

}
