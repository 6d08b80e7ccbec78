/*
 * A binding node whose number values count as empty at zero as well as below it; for example, 0
 * passes the base check but fails here.
 */
package com.gartedor.lc.view.submit;

public class BindCodeOb extends BindOb {
    public BindCodeOb(String title){
        super(title);
    }
    public BindCodeOb() {
        super();
    }

    @Override
    protected boolean isNull(Object value) {
        if(value == null){
            return true;
        }
        if (value instanceof String){
            return "".equals(value);
        } else if (value instanceof Number){
            return Double.parseDouble(value.toString()) <= 0;
        }
        return false;
    }
}
