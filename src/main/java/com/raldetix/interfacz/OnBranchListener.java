/*
 * Callback that receives the fetched list of Branch objects in one call.
 */
package com.raldetix.interfacz;

import com.raldetix.bean.Branch;

import java.util.ArrayList;

/**
 * 申请网点回调
 */
public interface OnBranchListener {
    
    void onBranchListener(ArrayList<Branch> branchList);
}
