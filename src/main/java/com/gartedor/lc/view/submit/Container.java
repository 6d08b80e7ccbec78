/*
 * Switches which views are visible for a chosen value: put registers views under a value, and
 * changeView hides every registered view and then shows those for the value. Views that implement
 * ContainerView carry a nested Container. It is hidden with its parent and refreshed with the
 * view's own value when the view is shown, so visibility cascades down the tree.
 */
package com.gartedor.lc.view.submit;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Container {
    private Map<Object, List<View>> containerMap = new HashMap<>();
    /**
     * Implemented by views that own a nested Container; getValue gives the value that selects
     * within it.
     */
    public interface ContainerView{
        Container getContianer();
        Object getValue();
    }

    /**
     * A later put for the same key adds its views to those already under it.
     */
    public void put(Object object, View ...view){
        List<View> list = containerMap.get(object);
        if(list!=null){
            list.addAll(Arrays.asList(view));
        }else{
            list = new ArrayList<>(Arrays.asList(view));
        }
        containerMap.put(object,list);
    }
    /**
     * Hides only this container's own views, without descending into further nested containers.
     */
    private void hideAll() {
        for (List<View> list : containerMap.values()){
            for (View view : list){
                view.setVisibility(View.GONE);
            }
        }
    }
    public void changeView(Object value){
        if (containerMap.size() != 0) {
            List<View> result = new ArrayList<>();
            // A comma-separated string shows the views of each listed key, matched by text, as in
            // "1,3"; any other value, null included, is a plain map lookup.
            if(value !=null && value instanceof String && value.toString().contains(",")){
                for (Object object :containerMap.keySet()){
                    String [] item = value.toString().split(",");
                    for(String str : item){
                        if(str.equals(object.toString())){
                            result.addAll(containerMap.get(object));
                        }
                    }
                }
            }else{
                if (containerMap.get(value) != null) {
                    result.addAll(containerMap.get(value));
                }
            }
            // All views are hidden before the selected ones are shown, so a view registered under
            // both a chosen and an unchosen key ends up visible.
            for (List<View> list : containerMap.values()) {
                for (View view : list) {
                    view.setVisibility(View.GONE);
                    if (view instanceof ContainerView) {
                        Container container = ((ContainerView) view).getContianer();
                        if (container != null) {
                            container.hideAll();
                        }
                    }
                }
            }

            for (View view : result) {
                view.setVisibility(View.VISIBLE);
                if (view instanceof ContainerView) {
                    Container container = ((ContainerView) view).getContianer();
                    if (container != null) {
                        container.changeView(((ContainerView) view).getValue());
                    }
                }
            }
        }
    }
}
