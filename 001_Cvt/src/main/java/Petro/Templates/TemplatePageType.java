/*
 * Page types a template can target. include(with) tells whether this type can absorb another, and
 * it is not symmetric: PROCESS includes PROCESS_IO, but PROCESS_IO does not include PROCESS. Every
 * type includes ALL.
 */
package Petro.Templates;

public enum TemplatePageType
{
    PROCESS,
    PROCESS_IO,
    UTILITY,
    UTILITY_IO,
    ALL;


    public boolean include(TemplatePageType with)
    {
        switch (this)
        {
            case PROCESS:
                return with == PROCESS || with == PROCESS_IO || with == ALL;
            case PROCESS_IO:
                return with == PROCESS_IO || with == UTILITY_IO || with == ALL;
            case UTILITY:
                return with == UTILITY || with == UTILITY_IO || with == ALL;
            case UTILITY_IO:
                return with == PROCESS_IO || with == UTILITY_IO || with == ALL;
            case ALL:
                return with == ALL;
        }
        return false;
    }
}
