/*
 * Running-sum aggregation fed one record at a time through exec. On the first call, or whenever
 * the inherited agg or its column descriptor is missing, exec builds agg from the type of the
 * record's desc.fieldname cell and points agg's column index at that cell. Null cells are skipped,
 * so agg stays null until a non-null value arrives, and reset marks it null again for the next
 * run.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation
{
    Summary()
    {
    }

    Summary(AggDesc aggDesc)
    {
        super(aggDesc);
    }

    public void exec(Record rec)
    {
        DbColDesc colDesc;
        int dataType;

        // A NullPointerException here means agg or its descriptor is not set up yet, and leads to
        // building it below.
        try
        {
            colDesc = agg.getColDesc();
            dataType = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
        } catch (NullPointerException npe)
        {
            DbValue value = rec.getCell(desc.fieldname);
            // A DECIMAL summary type maps the cell with the currency flag set, whatever the cell's
            // own isCurrency() says.
            if (desc.getSumSqlType() == Types.DECIMAL)
            {
                dataType = DataTypeDef.SqlToFml(value.getSqlType(), true);
            } else
            {
                dataType = DataTypeDef.SqlToFml(value.getSqlType(), value.isCurrency());
            }
            agg = DataTypeDef.makeData(dataType);
            colDesc = agg.getColDesc();
            colDesc.setColIndex(value.getColDesc().getColIndex());
            agg.bNull = true;
        }

        DbValue value = rec.getCell(colDesc);
        if (value.bNull)
        {
            return;
        }

        if (agg.bNull)
        {
            agg.bNull = false;
        }

        // INTEGER sums as long, NUMBER as double and CURRENCY as BigDecimal currency. Other types
        // are not accumulated.
        switch (dataType)
        {
            case DataTypeDef.INTEGER:
                ((DbBigInt) agg).value += ((DbNumber) value).longValue();
                break;
            case DataTypeDef.NUMBER:
                ((DbDouble) agg).value += ((DbNumber) value).doubleValue();
                break;
            case DataTypeDef.CURRENCY:
                if (((fCurrency) agg).value == null)
                {
                    ((fCurrency) agg).value = new BigDecimal(0.0);
                }
                if (value instanceof DbDecimal)
                {
                    ((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) value).get());
                } else
                try
                {
                    ((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(value.toString()));
                } catch (NumberFormatException nfe)
                {
                    // actual type of value is not decimal
                    ((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal((((DbNumber) value).doubleValue())));
                }
                break;
        }
        return;
    }

    public void reset()
    {
        super.reset();
        if (agg != null)
        {
            agg.bNull = true;
        }
    }

}
