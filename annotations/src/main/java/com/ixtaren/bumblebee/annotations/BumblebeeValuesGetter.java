/*
 * Resolves the export values of one test from three sources: the TestContext, the method-level
 * Bumblebee annotation and the class-level one. String values take the first non-empty of context,
 * method and class, then pass through the ValuesExpander. BooleanValue settings take the method
 * value unless it is NULL. ALM ids and requirement ids prefer the more specific non-empty source.
 * A missing annotation or context is replaced by an empty default at construction, so the getters
 * never check for null sources.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.testng.DefaultTestContext;
import com.ixtaren.bumblebee.annotations.util.TestContext;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bumblebee values getter
 */
public class BumblebeeValuesGetter {
	
    private final Bumblebee classAnnotation;
    private final Bumblebee methodAnnotation;
    private final ValuesExpander valuesExpander;
    /**
     * Cached result of getParameters, built on the first call.
     */
    private List<Parameter> parameters;
    private final TestContext testContext;
    
    public BumblebeeValuesGetter(Bumblebee clsAnnotation, 
    							 Bumblebee methodAnnotation,
    							 BumblebeeConfiguration bumblebeeConfiguration,
    							 TestContext testContext) {
    	this(clsAnnotation, 
    	     methodAnnotation, 
    	     new DefaultValuesExpander(bumblebeeConfiguration),
    	     testContext);
    }

    BumblebeeValuesGetter(Bumblebee clsAnnotation, Bumblebee methodAnnotation,
    						ValuesExpander valuesExpander,
    						TestContext testContext) {
    	
        // A missing annotation becomes one whose strings, parameters and requirement ids are null,
        // whose almid is {0} and whose flags are NULL, so every lookup falls through to the next
        // source.
        this.classAnnotation = (clsAnnotation != null) ? clsAnnotation : createEmptyAnnotation();
        this.methodAnnotation = (methodAnnotation != null) ? methodAnnotation : createEmptyAnnotation();
        this.valuesExpander = valuesExpander;
        this.testContext = testContext != null ? testContext : new DefaultTestContext();
    }
    
    public long[] getAlmid() {
    	// Context ids are tried before method ids, and an array counts only when its first element
    	// is positive.
    	List<long[]> values = Arrays.asList(testContext.getAlmIds(), methodAnnotation.almid());
    	for(long[] almid : values){
    		if(almid != null && almid.length > 0 && almid[0] > 0){
    			return almid;
    		}
    	}
    	
        // Example: context null, method almid {0} and class almid {42} give {42}, while context
        // {7, 8} gives {7, 8}. The class value is returned unchecked, so it may be the default
        // {0}.
        return classAnnotation.almid();
    }

    public String getTestname() {
        // Example: context name null, method testname empty and class testname "Login" give
        // "Login", which is then expanded.
        return chooseAndExpandAppropriateValue(testContext.getTestName(), 
        									   methodAnnotation.testname(),
        									   classAnnotation.testname());
    }

    public String getDescription() {
        return chooseAndExpandAppropriateValue(testContext.getTestDescription(),
        	   								   methodAnnotation.description(),
        	   								   classAnnotation.description());
    }

    public String getTestplan() {
        return chooseAndExpandAppropriateValue(testContext.getTestPlan(),
        									   methodAnnotation.testplan(), 
        									   classAnnotation.testplan());
    }

    public String getTestlab() {
        return chooseAndExpandAppropriateValue(testContext.getTestLab(),
        									   methodAnnotation.testlab(), 
        									   classAnnotation.testlab());
    }

    public String getTestset() {
        return chooseAndExpandAppropriateValue(testContext.getTestSet(),
        									   methodAnnotation.testset(), 
        									   classAnnotation.testset());
    }

    public BooleanValue isOverwriteAlmSteps() {
        return chooseAppropriateValue(methodAnnotation.overwriteAlmSteps(),
        							  classAnnotation.overwriteAlmSteps());
    }
    
    /**
     * If both levels are NULL the result stays NULL.
     */
    public BooleanValue isEnabled() {
        return chooseAppropriateValue(methodAnnotation.enabled(),
        							  classAnnotation.enabled());
    }

    public List<Parameter> getParameters() {
    	// Computed once; later calls return the same list instance.
    	if(this.parameters == null){
	        Parameter[] methodLevelValue = methodAnnotation.parameters();
	    	Parameter[] classLevelValue = classAnnotation.parameters();
	        
	    	if((methodLevelValue == null || methodLevelValue.length == 0) && 
	    	   (classLevelValue == null || classLevelValue.length == 0)){

	    		// An immutable empty list is used when neither level declares parameters.
	    		this.parameters = Collections.<Parameter>emptyList();
	    		return this.parameters;
	    	}
	    	
	    	Map<String, Parameter> parametersMap = new LinkedHashMap<String, Parameter>();
	    	
	        // Class parameters go in first, so method parameters with the same name replace them
	        // while LinkedHashMap keeps the first slot. Example: class [a=1, b=2] and method [b=3,
	        // c=4] give [a=1, b=3, c=4].
	        putParametersInMap(parametersMap, classLevelValue);
	        putParametersInMap(parametersMap, methodLevelValue);
	        this.parameters = new ArrayList<Parameter>(parametersMap.values());
    	}
        
        return this.parameters;
    }
    
    public int[] getAlmReqIds() {
        final int[] methodLevelValue = methodAnnotation.almReqIds();
        // Method requirement ids win only when non-empty; otherwise the class value is returned,
        // which is null from an empty annotation.
        if(methodLevelValue != null && methodLevelValue.length > 0){
        	return methodLevelValue;
        }
        
        return classAnnotation.almReqIds();
    }
    
    public BooleanValue isAlmReqRecursive() {
    	return chooseAppropriateValue(methodAnnotation.almReqRecursive(), 
    								  classAnnotation.almReqRecursive());
    }
    
    private void putParametersInMap(Map<String, Parameter> parametersMap, Parameter[] parameters){
    	// Null arrays come from the empty annotation.
    	if(parameters == null){
    		return;
    	}
    	
        for(Parameter param : parameters) {
            parametersMap.put(param.name(), param);
        }
    }


    private String chooseAndExpandAppropriateValue(String testContextLevelValue,
    											   String methodLevelValue,
    											   String classLevelValue){
    	
    	// Expansion runs on the chosen value only, which can be null or empty when all three
    	// sources are unset.
    	return valuesExpander.expand(chooseAppropriateValue(testContextLevelValue, 
    														methodLevelValue,
    														classLevelValue));
    }
    
    private String chooseAppropriateValue(String testContextLevelValue,
    								   String methodLevelValue,
	    							   String classLevelValue){
        // StringUtils.isEmpty decides emptiness, so both null and empty strings fall through; the
        // class value is returned as is.
        if (!StringUtils.isEmpty(testContextLevelValue)) {
            return testContextLevelValue;
        }
        if (!StringUtils.isEmpty(methodLevelValue)) {
            return methodLevelValue;
        }
        return classLevelValue;
    }
    
    private BooleanValue chooseAppropriateValue(BooleanValue methodLevelValue,
    									 		BooleanValue classLevelValue){
    	return (BooleanValue.NULL != methodLevelValue) ? methodLevelValue : classLevelValue;
    }

    private static Bumblebee createEmptyAnnotation() {
        // Anonymous Bumblebee used for a level without an annotation; annotationType reports
        // Bumblebee.class, as a real annotation would.
        return new Bumblebee() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return Bumblebee.class;
            }

            @Override
            public String testset() {
                return null;
            }

            @Override
            public String testplan() {
                return null;
            }

            @Override
            public String testname() {
                return null;
            }

            @Override
            public String testlab() {
                return null;
            }

            @Override
            public Parameter[] parameters() {
                return null;
            }

            @Override
            public String description() {
                return null;
            }

            @Override
            public long[] almid() {
                return new long [] {0};
            }

            @Override
            public BooleanValue overwriteAlmSteps() {
                return BooleanValue.NULL;
            }

            @Override
            public BooleanValue hasSteps() {
                return BooleanValue.NULL;
            }
            
            @Override
            public int[] almReqIds() {
                return null;
            }
            
            @Override
            public BooleanValue almReqRecursive() {
                return BooleanValue.NULL;
            }
            
            @Override
            public BooleanValue enabled() {
            	return BooleanValue.NULL;
            }
        };
    }

}
