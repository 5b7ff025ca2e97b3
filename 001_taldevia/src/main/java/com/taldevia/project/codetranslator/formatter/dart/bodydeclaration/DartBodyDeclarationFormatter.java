/*
 * Turns parsed Java body declarations (classes and interfaces, constructors, methods, fields,
 * annotation types and their members) into Dart source text appended to a StringBuilder. The
 * class, constructor, method and field methods return at once when the root DartFormatter marks
 * the node as ignored; the annotation methods have no such check. Each method writes its own
 * keywords and names, and hands types, parameters, statements and nested members back to the root
 * formatter, which dispatches to the matching formatter. Java constructor chaining through
 * this(...) or super(...) becomes a Dart initializer list, or a factory constructor when a
 * this(...) call is followed by more statements.
 */
package com.taldevia.project.codetranslator.formatter.dart.bodydeclaration;

import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.java.bodydeclaration.JavaBodyDeclarationFormatter;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AnnotationMemberDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Formats body declarations as Dart code.
 */
public class DartBodyDeclarationFormatter extends JavaBodyDeclarationFormatter {

	public static final Logger logger = Util.getLogger(DartBodyDeclarationFormatter.class);
	
	/**
	 * @param aRootFormatter
	 *            the reference to the root formatter, useful to invoke other
	 *            formatters
	 */
	public DartBodyDeclarationFormatter(DartFormatter aRootFormatter) {
		super(aRootFormatter);
	}

	/**
	 * @return the root Formater typed to DartFormater
	 */
	@Override
	public DartFormatter getRootFormater() {
		// Narrows the inherited root formatter to DartFormatter so the methods below can reach
		// Dart-only helpers such as isTypeDef, getDartName and isAsync.
		return (DartFormatter) super.getRootFormater();
	}


	@Override
	public void formatClassOrInterfaceDeclaration(StringBuilder buffer, ClassOrInterfaceDeclarationWrapper aNode) throws Exception {
		if (getRootFormater().isIgnored(aNode)) return;
		
		// A class the root formatter flags as a typedef becomes a single line "typedef Name<T> =
		// ...", whose right side is produced from its first member by the typedef branch of
		// formatMethodDeclaration.
		boolean isTypeDef = getRootFormater().isTypeDef(aNode);
		if (isTypeDef) {
			getRootFormater().startLine(buffer, aNode.getLevel()-1);
			getRootFormater().space(buffer);
			buffer.append("typedef");
			getRootFormater().space(buffer);
			
			buffer.append(aNode.getName().getIdentifier());
			
			getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());
			
			getRootFormater().space(buffer);
			buffer.append("=");
			// Only the first member is used, so the class needs at least one member or get(0)
			// throws; any further members are not written.
			getRootFormater().formatBodyDeclaration(buffer,aNode.getMembers().get(0));
			getRootFormater().endLine(buffer);
		} else {
			// A first type of the compilation unit named "main" is unwrapped: no header and no
			// braces are written, so its non-type members land at top level. For example `class
			// main { static void main(String[] a) {...} }` yields just the main function.
			boolean isRootClass = (aNode.getRootCompilationUnit().getFirstType()==aNode);
			boolean ignoreClass =  isRootClass && aNode.getName().getIdentifier().equals("main");
			if (!ignoreClass ) {
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
				
				//Annotations
				if(aNode.hasAnnotations()) {
					// Java annotations have no direct Dart form here, so they are kept inside a
					// block comment whose closing marker starts a fresh line.
					buffer.append("/*");
					getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
					getRootFormater().startLine(buffer, aNode.getLevel()-1);
					buffer.append("*/");
				}
				if(aNode.getModifiers().hasModifiers()) {
					getRootFormater().convertModifiers(buffer, aNode);
					getRootFormater().space(buffer);
				}
				// Dart has no interface keyword, so an interface is written as an abstract class
				// with an inline marker comment.
				if (aNode.getClassOrInterfaceDeclaration().isInterface()) {
					buffer.append("abstract");
					getRootFormater().space(buffer);
					buffer.append("/*interface*/");
					getRootFormater().space(buffer);
				}
				buffer.append("class");
				getRootFormater().space(buffer);
				
				//Identifier Name
				buffer.append(aNode.getName().getIdentifier());

				//Type Parameters
				getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());

				//Extended Types
				if(aNode.hasExtendedTypes()) {
					// remove serilizable
					ArrayList<ClassOrInterfaceTypeWrapper> anExtendsTypes = aNode.getExtendedTypes();
					// Extended types are filtered by simple name only, so any type called
					// Serializable is dropped. If every entry is Serializable, the whole extends
					// clause is left out.
					ArrayList<ClassOrInterfaceTypeWrapper> aFilteredExtendsTypes = new ArrayList<ClassOrInterfaceTypeWrapper>();
					for (int i = 0; i < anExtendsTypes.size(); i++) {
						ClassOrInterfaceTypeWrapper  aWrapper = anExtendsTypes.get(i);
						//remove serializable
						if (!aWrapper.getName().getIdentifier().equals(Serializable.class.getSimpleName())) {
							aFilteredExtendsTypes.add(aWrapper);
						}
					}
					if (!CollectionUtil.isEmptyOrNull(aFilteredExtendsTypes)){
						getRootFormater().space(buffer);
						buffer.append("extends");
						getRootFormater().space(buffer);
						getRootFormater().convertTypes(buffer, aFilteredExtendsTypes);
					}
				}

				//Implemented Types
				if(aNode.hasImplementedTypes()) {
					// remove serilizable
					ArrayList<ClassOrInterfaceTypeWrapper> anImplementsTypes = aNode.getImplementedTypes();

					// Same Serializable filter as for extended types; an implements list holding
					// only Serializable emits no implements clause.
					ArrayList<ClassOrInterfaceTypeWrapper>aFilteredImplementsTypes = new ArrayList<ClassOrInterfaceTypeWrapper>();
					
					for (int i = 0; i < anImplementsTypes.size(); i++) {
						ClassOrInterfaceTypeWrapper  aWrapper = anImplementsTypes.get(i);
						//remove serializable
						if (!aWrapper.getName().getIdentifier().equals(Serializable.class.getSimpleName())) {
							aFilteredImplementsTypes.add(aWrapper);
						}
					}
					if (!CollectionUtil.isEmptyOrNull(aFilteredImplementsTypes)){
						getRootFormater().space(buffer);
						buffer.append("implements");
						getRootFormater().space(buffer);
						getRootFormater().convertTypes(buffer, aFilteredImplementsTypes);
					}
				}

				//descent level
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
				buffer.append("{");
			}
			
			//Members

			//nested classes and enums are collected apart from the other members
			List<AbstractBodyDeclarationWrapper>aMembers = new ArrayList<AbstractBodyDeclarationWrapper>();
			// Nested classes, interfaces and enums go into this second list, so they are kept out
			// of the class body and written after it closes.
			List<AbstractBodyDeclarationWrapper>aClassMembers = new ArrayList<AbstractBodyDeclarationWrapper>();
			
			if(aNode.hasMembers()) {
				for(AbstractBodyDeclarationWrapper aMember: aNode.getMembers()) {
					
					if( aMember.isClassOrInterface() || aMember.isEnum() ) {
						aClassMembers.add(aMember);
					} else {
						aMembers.add(aMember);
					}
				}			
			}

			// Only the non-type members are converted inside the braces (or at top level for an
			// unwrapped main class).
			getRootFormater().convertMembers(buffer, aMembers);

			//descent level
			if (!ignoreClass) {
				// The closing brace is skipped exactly when the header and opening brace were
				// skipped, keeping braces balanced.
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
				buffer.append("}");
			}
			
			//additional classes in dart are separate from the core class
			for(AbstractBodyDeclarationWrapper aClassMember: aClassMembers) {
				// Nested types are formatted after the enclosing class's closing brace, so in the
				// output they are siblings of it. Each still takes its indentation from its own
				// level.
				getRootFormater().formatBodyDeclaration(buffer,aClassMember);
			}
		}
	}

	@Override
	public void formatConstructorDeclaration(StringBuilder buffer, ConstructorDeclarationWrapper aNode) throws Exception {
		if (getRootFormater().isIgnored(aNode)) return;

		//check if constructor have name
		String aConstructorName= aNode.getName().getIdentifier(); 
		// A Dart name for the constructor is appended as a named-constructor suffix, e.g. class
		// Point with Dart name "origin" gives "Point.origin".
		String aDartName = getRootFormater().getDartName(aNode);
		if(aDartName != null) {
			aConstructorName += "."+ aDartName;
		}
		//rename constructor name if we have a mapping
		ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aNode, false, true);
		// A mapping name replaces the whole constructor name, including any suffix added just
		// above.
		if ( aConstructorItem != null && aConstructorItem.getMappingName() != null ) {
			aConstructorName = aConstructorItem.getMappingName();
		}
		
		//check if we have a redirecting constructors
		List<ExplicitConstructorInvocationStmtWrapper> aSuperExpressions = aNode.findChild(ExplicitConstructorInvocationStmtWrapper.class);
		
		boolean isRedirecting = false;
		boolean isThis = false;
		// isThis is set only for an unqualified this(...) call; a super(...) call leaves it false.
		if (aSuperExpressions!=null && aSuperExpressions.size()>0 && !aSuperExpressions.get(0).hasExpression() && aSuperExpressions.get(0).isThis()) {
			isThis = true;
		} 
		
		//it is a redirected constructor it has also the body
		if (isThis && aNode.getBody().hasStatements() && aNode.getBody().getStatements().size()>1) {
			isRedirecting = true;
		}
		
		getRootFormater().startLine(buffer, aNode.getLevel()-1);
		
		//Annotations
		if(aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel()-1);
		}
		//rediredcting constructor
		if (isRedirecting) {
			// The factory keyword is written before the converted modifiers.
			buffer.append("factory");
			getRootFormater().space(buffer);
		}	
		//Modifiers
		if(aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}
	
		getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());

		//Identifier Name
		buffer.append(aConstructorName);
		
		// A constructor mapping held in the project cache is appended as a further dotted suffix
		// after the resolved name.
		if (aNode.getProjectData().getCache().getConstructorMapping(aNode) != null) {
			buffer.append(".").append(aNode.getProjectData().getCache().getConstructorMapping(aNode));
		}
		
		//Parameters
		getRootFormater().convertParameters(buffer, aNode.getParameters());

		// The initializer list, if any, starts on the next line.
		getRootFormater().startLine(buffer, aNode.getLevel()-1);


		//check if exist a super statement
		if (aSuperExpressions!=null && aSuperExpressions.size()>0) {
			ExplicitConstructorInvocationStmtWrapper aFirstInvocation = aSuperExpressions.get(0);
			// Only an unqualified super(...) call is turned into an initializer; a qualified one
			// writes nothing here.
			if (!aFirstInvocation.hasExpression() && aFirstInvocation.isSuper()) {
				
				//rename for dart
				String aSuperConstructorName = "super";
				// Name resolution: start from "super", append the Dart name, let a mapping name
				// replace it, then reattach whatever follows the first dot to "super". A mapping
				// "Base.fromMap" gives "super.fromMap"; a mapping with no dot such as "Base" is
				// written as is.
				ConstructorItem  aSuperConstructorItem = ConstructorAnalyzer.getConstructor(aFirstInvocation, false, true);
				if (aSuperConstructorItem != null ) {
					String aSuperDartName = getRootFormater().getDartName(aSuperConstructorItem);
					if( aSuperDartName != null) {
						aSuperConstructorName += "."+ aSuperDartName;
					}
					if (aSuperConstructorItem.getMappingName() != null) {
						aSuperConstructorName = aSuperConstructorItem.getMappingName(); 
					}
					if (aSuperConstructorName.contains(".")) {
						aSuperConstructorName = "super"+aSuperConstructorName.substring(aSuperConstructorName.indexOf("."),aSuperConstructorName.length());  
					}
				}
				// The colon opens the Dart initializer list; the arguments follow after the
				// optional cache suffix and type arguments.
				buffer.append(":").append(aSuperConstructorName);
				if (aNode.getProjectData().getCache().getConstructorMapping(aFirstInvocation) != null) {
					buffer.append(".").append(aNode.getProjectData().getCache().getConstructorMapping(aFirstInvocation));
				}
				
				//Type Arguments
				getRootFormater().convertTypeArguments(buffer, aFirstInvocation.getTypeArguments());
				
				//Arguments
				getRootFormater().convertArguments(buffer, aFirstInvocation.getArguments());
			} 
			
			//THIS (a redirecting factory has no initializer list: its body creates the instance)
			if (!aFirstInvocation.hasExpression() && aFirstInvocation.isThis() && !isRedirecting) {
				//rename for dart
				String aThisConstructorName = "this";
				// Same resolution as for super, rooted at "this": a mapping "Point.origin" becomes
				// "this.origin".
				ConstructorItem  aThisConstructorItem = ConstructorAnalyzer.getConstructor(aFirstInvocation, false, true);
				if (aThisConstructorItem != null ) {
					String aThisDartName = getRootFormater().getDartName(aThisConstructorItem);
					if( aThisDartName != null) {
						aThisConstructorName += "."+ aThisDartName;
					}
					if (aThisConstructorItem.getMappingName() != null) {
						aThisConstructorName = aThisConstructorItem.getMappingName(); 
					}
					
					if (aThisConstructorName.contains(".")) {
						aThisConstructorName = "this"+aThisConstructorName.substring(aThisConstructorName.indexOf("."),aThisConstructorName.length());  
					}
				}
				buffer.append(":").append(aThisConstructorName);
				if (aNode.getProjectData().getCache().getConstructorMapping(aFirstInvocation) != null) {
					buffer.append(".").append(aNode.getProjectData().getCache().getConstructorMapping(aFirstInvocation));
				}
				
				//Type Arguments
				getRootFormater().convertTypeArguments(buffer, aFirstInvocation.getTypeArguments());
				
				//Arguments
				getRootFormater().convertArguments(buffer, aFirstInvocation.getArguments());
			} 
		}
		
		// The factory body is written by hand: open brace, a local variable, every body statement
		// including the leading this(...) call, then a return of that variable.
		if (isRedirecting) {
			//factory body: declare the instance variable, emit the statements, return it
			getRootFormater().startLine(buffer, aNode.getBody().getLevel()-2);
			buffer.append("{");

			getRootFormater().startLine(buffer, aNode.getBody().getLevel()-1);
			// The variable name is the identifier returned by getRootTypeDeclaration plus "_data",
			// e.g. Point gives "Point_data".
			String aVarName = aNode.getRootTypeDeclaration().getName().getIdentifier()+"_data";
			buffer.append("var "+ aVarName );
			getRootFormater().endLine(buffer);

			for(AbstractStmtWrapper statement: aNode.getBody().getStatements()) {
				getRootFormater().formatStatement(buffer,statement);
				getRootFormater().endLine(buffer,statement);
			}

			getRootFormater().startLine(buffer, aNode.getBody().getLevel()-1);
			buffer.append("return "+ aVarName);
			getRootFormater().endLine(buffer);
			

			getRootFormater().startLine(buffer, aNode.getBody().getLevel()-2);
			buffer.append("}");
			// Returning here stops the body from being written a second time by formatStatement
			// below.
			return;
		}

		// A constructor whose body holds only this(...) has already written that call as its
		// initializer, so it ends the line and gets no body.
		if (isThis) {
			//dart does not have body in case of redirecting constructor invoked through this
			getRootFormater().endLine(buffer);
			return;
		}
		
		// All other constructors get their body as an ordinary block.
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	@Override
	public void formatMethodDeclaration(StringBuilder buffer, MethodDeclarationWrapper aNode) throws Exception {
		if (getRootFormater().isIgnored(aNode)) return;
		
		boolean isTypeDef = false; 
		// Typedef mode depends on the parent class, so every method of a typedef class takes this
		// branch, though the class formatter only requests the first one.
		if(aNode.getParentNode() instanceof ClassOrInterfaceDeclarationWrapper){
			ClassOrInterfaceDeclarationWrapper aParentClass = ((ClassOrInterfaceDeclarationWrapper)aNode.getParentNode());
			isTypeDef = getRootFormater().isTypeDef(aParentClass); 
		}
		if (isTypeDef) {
			//Annotations
			if(aNode.hasAnnotations()) {
				getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
			}
			//Modifiers
			if(aNode.getModifiers().hasModifiers()) {
				getRootFormater().convertModifiers(buffer, aNode);
				getRootFormater().space(buffer);
			}
			// Writes "ReturnType Function<T>(params)" with no name, no body and no line end; the
			// class formatter ends the line after the "typedef Name =" prefix.
			getRootFormater().formatType(buffer, aNode.getReturnType());
			getRootFormater().space(buffer);
			buffer.append("Function");
			
			if(aNode.hasTypeParameters()) {
				getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());
			}
			getRootFormater().convertParameters(buffer, aNode.getParameters());
		} else {
			//Identifier Name
			String aMethodName = aNode.getName().getIdentifier();
			String aDartName = getRootFormater().getDartName(aNode);
			if( aDartName != null) {
				// For methods a Dart name replaces the identifier outright, unlike constructors
				// where it is appended.
				aMethodName = aDartName;
			}
			
			//hashCode() becomes a getter
			if(aMethodName.equals("hashCode") && !aNode.hasParameters()  ) {
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
				//return type
				getRootFormater().formatType(buffer, aNode.getReturnType());
				getRootFormater().space(buffer);
				
				buffer.append("get");
				getRootFormater().space(buffer);
				buffer.append(aMethodName);				
				
				getRootFormater().formatStatement(buffer, aNode.getBody());
				return;
			}
			
			
			//detect main(String[] args)
			boolean isMainMethod = aNode.getName().getIdentifier().equals("main") && aNode.hasParameters() && aNode.getParameters().size() == 1;

			//Annotations
			getRootFormater().startLine(buffer, aNode.getLevel()-1);
			if(aNode.hasAnnotations()) {
				getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
				getRootFormater().startLine(buffer, aNode.getLevel()-1);
			}
	
			//Modifiers
			if(aNode.getModifiers().hasModifiers()) {
				getRootFormater().convertModifiers(buffer, aNode);
				getRootFormater().space(buffer);
			}
			getRootFormater().formatType(buffer, aNode.getReturnType());
			getRootFormater().space(buffer);
	
			//Identifier Name
			buffer.append(aMethodName);
	
			//Type parameters
			if(aNode.hasTypeParameters()) {
				getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());
			}
	
			//main arguments are ignored
			if(isMainMethod) {
				// The single main parameter is dropped, so the Dart main takes no arguments.
				buffer.append("()");
			} else {
				//Parameters
				getRootFormater().convertParameters(buffer, aNode.getParameters());
			}
			
			//Async marks
			if (getRootFormater().isAsync(aNode)){
				// The async marker goes between the parameter list and the body.
				getRootFormater().space(buffer);
				buffer.append("async");
				getRootFormater().space(buffer);
			}
			
			//Body
			if(aNode.hasBody()) {
				getRootFormater().formatStatement(buffer, aNode.getBody());
			} else {
				// Methods without a body, such as abstract or interface methods, end with endLine
				// instead of a block.
				getRootFormater().endLine(buffer);
			}
		}
	}
	
	@Override
	public void formatFieldDeclaration(StringBuilder buffer, FieldDeclarationWrapper aNode) throws Exception {
		if (getRootFormater().isIgnored(aNode)) return;

		// Each declarator gets its own line, so `int a, b;` becomes two declarations that share
		// the modifiers and repeat any annotations.
		for(VariableDeclaratorWrapper aVariable: aNode.getVariables()) {
			// The skip is by name only, so any field named serialVersionUID is left out whatever
			// its type or modifiers.
			if (aVariable.getName().getIdentifier().equals("serialVersionUID")){
				//serialVersionUID is not emitted
				continue;
			}
			getRootFormater().startLine(buffer, aNode.getLevel()-1);
			
			//Annotations
			if(aNode.hasAnnotations()) {
				// Field annotations are commented out on the same line as the declaration.
				buffer.append("/*");
				getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
				buffer.append("*/");
			}
			
			//Variable
			getRootFormater().formatVariableDeclarator(buffer, aNode.getModifiers(), aVariable);
		}
	}

	@Override
	public void formatAnnotationDeclaration(StringBuilder buffer, AnnotationDeclarationWrapper aNode) throws Exception {

		// An annotation type becomes a class with one final field per member and a const
		// constructor taking each as this.member. For example `@interface Tag { String value();
		// int p(); }` gives final fields value and p and `const Tag(this.value,this.p)`.
		getRootFormater().startLine(buffer, aNode.getLevel()-1);
		
		//Annotations in java
		if(aNode.hasAnnotations()) {
		}

		if(aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}
		// The marker comment records that the class came from an @interface.
		buffer.append("/*@interface*/");
		getRootFormater().space(buffer);

		//Identifier Name
		buffer.append("class");
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());
		getRootFormater().startLine(buffer, aNode.getLevel()-1);
		buffer.append("{");
		// Members go through the root formatter and reach formatAnnotationMemberDeclaration, which
		// writes the final fields.
		getRootFormater().convertMembers(buffer, aNode.getMembers());
		
		// The constructor is placed one level deeper than the braces, at the same depth as the
		// members.
		getRootFormater().startLine(buffer, aNode.getLevel());
		buffer.append("const");
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());
		buffer.append("(");
		
		if (aNode.hasMembers()) {
			for (int i=0; i< aNode.getMembers().size(); i++) {
			// Every member must be an annotation member; any other kind of body declaration here
			// fails the cast.
			AnnotationMemberDeclarationWrapper anAnnotationMember = (AnnotationMemberDeclarationWrapper) aNode.getMembers().get(i);
				buffer.append("this.").append(anAnnotationMember.getName().getIdentifier());
				// Commas go between parameters and not after the last, e.g. three members give
				// "this.a,this.b,this.c".
				if ( i < aNode.getMembers().size()-1) {
					buffer.append(",");
				}
			} 
		}
		buffer.append(")");
		getRootFormater().endLine(buffer);
		getRootFormater().startLine(buffer, aNode.getLevel()-1);
		buffer.append("}");
	}

	@Override
	public void formatAnnotationMemberDeclaration(StringBuilder buffer, AnnotationMemberDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel()-1);
		
		//Annotations
		if(aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel()-1);
		}
		
		getRootFormater().space(buffer);
		// Fields are final so the const constructor written by formatAnnotationDeclaration can
		// initialise them.
		buffer.append("final");
		getRootFormater().space(buffer);
		
		//Variable
		getRootFormater().formatType(buffer, aNode.getType());
		getRootFormater().space(buffer);
		
		// The member keeps its Java identifier as the Dart field name, matching the this.name
		// parameter in the const constructor.
		buffer.append(aNode.getName().getIdentifier());
		
		if(aNode.hasDefaultValue()) {
		}
		// No default value is written, so the line ends right after the field name.
		getRootFormater().endLine(buffer);
	}

}
