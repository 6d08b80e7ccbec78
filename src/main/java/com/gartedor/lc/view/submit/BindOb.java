/*
 * Builds a tree of form values to decide whether a form can be submitted. Each node keeps a value
 * and, for each possible value, the child nodes that become required while it holds that value.
 * bind attaches children and sets their parent. canSubmit on any node climbs to the root and
 * checks the tree from there.
 */
package com.gartedor.lc.view.submit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindOb {
    private Object value;

    /**
     * The key is a value of this node and the list holds the children required while it holds that
     * value; binding again under a key appends to the list.
     */
    private Map<Object,List<BindOb>> map = new HashMap<>();

    private String title;

    private String keyName;

    private BindOb parentOb;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setParentOb(BindOb parentOb) {
        this.parentOb = parentOb;
    }

    public boolean isParent() {
        return parentOb == null;
    }

    public BindOb(){

    }
    public BindOb(String title){
        this.title = title;
    }
    public void setValue(Object value) {
        this.value = value;
    }
    public void bind(Object value,BindOb ...list){
        List<BindOb> obList = map.get(value);
        if(obList == null){
            obList = new ArrayList<>();
        }
        for (BindOb ob : list){
            ob.setParentOb(this);
            obList.add(ob);
        }

        map.put(value,obList);
    }
    /**
     * Returns the topmost ancestor, or this node when it has no parent.
     */
    public BindOb getParentOb(){
        if(parentOb!=null){
            return parentOb.getParentOb();
        }
        return this;
    }
    public boolean canSubmit(){
        if(parentOb!=null){
            return parentOb.canSubmit();
        }else{
            return selfCanSubmit();
        }
    }
    /**
     * A node with active children is judged only by them, and all of them must pass. Its own value
     * matters only when none are active, which includes when its value matches no key.
     */
    private boolean selfCanSubmit(){
        List<BindOb> list = getBindObList();
        if(list == null || list.size() == 0){
            return !isNull(value);
        }else{
            for (BindOb ob : list){
                if(!ob.selfCanSubmit()){
                    return false;
                }
            }
        }
        return true;
    }

    protected List<BindOb> getBindObList(){
        // Null means no bindings at all, while an empty list means bindings exist but none match
        // the current value; selfCanSubmit treats both as a leaf.
        if(map.size() == 0){
            return null;
        }else{
            List<BindOb> result = new ArrayList<>();
            if(value!=null){
                // A comma-separated value turns on several bindings. For example "1,3" collects
                // the children bound to "1" and "3", whether bound under String or number keys,
                // since keys match by their text.
                if(value instanceof String && value.toString().contains(",")){
                    for (Object object : map.keySet()){
                        String [] item = value.toString().split(",");
                        for(String str : item){
                            if(str.equals(object.toString())){
                                result.addAll(map.get(object));
                            }
                        }
                    }
                }else{
                    // A plain lookup uses equals, so an Integer 1 does not find children bound
                    // under "1".
                    List<BindOb> list = map.get(value);
                    if(list != null){
                        result.addAll(list);
                    }
                }
            }
            return result;
        }
    }

    protected boolean isNull(Object value) {
        if (value == null){
            return true;
        }
        if (value instanceof String){
            return "".equals(value);
        }else if (value instanceof Number){
            // Negative numbers count as empty but zero does not; values that are neither String
            // nor Number are never empty.
            return Double.parseDouble(value.toString()) < 0;
        }
        return false;
    }
}
