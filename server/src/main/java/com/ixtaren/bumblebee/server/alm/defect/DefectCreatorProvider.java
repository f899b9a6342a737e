/*
 * Maps a CreatePolicy to the DefectCreator that carries it out.
 */
package com.ixtaren.bumblebee.server.alm.defect;

public interface DefectCreatorProvider {

  DefectCreator get(CreatePolicy createPolicy);
  
}
