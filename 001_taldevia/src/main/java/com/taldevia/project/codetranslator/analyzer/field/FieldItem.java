package com.taldevia.project.codetranslator.analyzer.field;

import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.clazz.IDeclarationMemberItem;

/**
 * A field known to the analyzer. When the source is CODE, the source data is a
 * FieldDeclarationWrapper or an EnumConstantDeclarationWrapper; when it is JVM, a
 * java.lang.reflect.Field; a GENERATED field has none.
 */
public class FieldItem implements IDeclarationMemberItem {

	private final ItemSource sourceType;

	private final Object sourceData;

	private final ClassItem parentClass;

	private final String name;

	private final String type;

	public FieldItem(ItemSource aSourceType, Object aSourceData, ClassItem aParentClass, String aName, String aType) {

		sourceType = aSourceType;
		sourceData = aSourceData;

		parentClass = aParentClass;

		name = aName;
		type = aType;

		// Register relation
		if (type != null) {
			getParentClass().getProjectData().getClassRegistry().registerClassRelation(getParentClass().getName(), type);
		}

	}

	public ItemSource getSourceType() {
		return sourceType;
	}

	public Object getSourceData() {
		return sourceData;
	}

	@Override
	public ClassItem getClassItem() {
		return getParentClass();
	}

	@Override
	public ClassItem getParentClass() {
		return parentClass;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the full type name of the field
	 */
	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return getParentClass().getName() + '.' + getName() + ":" + getType();
	}

	/**
	 * The hash comes from toString, so items with the same class, name and type hash alike.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

}
