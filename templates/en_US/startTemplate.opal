<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList TopAgentName="Top" TopAgentClassName="com.miretra.templates.TemplatizedAgent" TopAgentDomainName="default">
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>default</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Top" className="com.miretra.templates.TemplatizedAgent" domainName="default" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Top</Name><ClassName>com.miretra.templates.TemplatizedAgent</ClassName><DomainName>default</DomainName></Properties></Address>
        <Description class="com.miretra.templates.TemplatizedAgentDescription"><Properties><Functionality>The top interpretation agent: it claims what its children claim.</Functionality></Properties></Description>
        <SynonymTable class="com.miretra.core.nlp.text.FileBasedSynonymTable"><Properties><Source>agentNetwork.synonym</Source><IsLibraryCopy>false</IsLibraryCopy></Properties></SynonymTable>
        <TemplateInfo><Properties><Source>interpretation.template</Source><IsLibraryCopy>true</IsLibraryCopy></Properties></TemplateInfo>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="default" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <MiretraAgentNetworkLocations AgentEditorType="SWING">
    <AgentVisualization name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="default" xLocation="40" yLocation="20" expanded="true" visible="true"/>
    <AgentVisualization name="Top" className="com.miretra.templates.TemplatizedAgent" domainName="default" xLocation="40" yLocation="120" expanded="true" visible="true"/>
  </MiretraAgentNetworkLocations>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
