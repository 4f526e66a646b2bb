package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ConstantExpression extends Expression {

    private Symbol constant;

    public ConstantExpression(Symbol constant) {
        super(0);
        this.constant = constant;
        constant.setParent(this);
        dataType = constant.getDataType();
    }

    /**
     * A fresh value every time, so operators may change it in place.
     */
    public DbValue evaluate() {
        return constant.evaluate();
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        return constant.toString(pushDown);
    }
}
